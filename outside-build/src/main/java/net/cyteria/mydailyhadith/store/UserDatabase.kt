/*
 * Lazily creates one DbHelper for "UserData.db" at version 1, built with the application context,
 * and returns the same instance on later calls.
 */
package net.cyteria.mydailyhadith.store

import android.content.Context
import database.DbHelper
import net.cyteria.mydailyhadith.App

class UserDatabase private constructor(context: Context) : DbHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private val DATABASE_VERSION = 1
        private val DATABASE_NAME = "UserData.db"
        private var instance: UserDatabase? = null

        fun getInstance(): UserDatabase {
            if (instance == null)
                instance = UserDatabase(App.getAppContext())
            return instance as UserDatabase
        }
    }

}
