/*
 * Lazily creates one DbHelper for "Hadith.db" at version 4, built with the application context,
 * and reuses it on every later call; construction calls initialize.
 */
package net.cyteria.mydailyhadith.store

import android.content.Context
import database.DbHelper
import net.cyteria.mydailyhadith.App

class MainDatabase private constructor(context: Context) : DbHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {


    companion object {
        private val DATABASE_VERSION = 4
        private val DATABASE_NAME = "Hadith.db"
        private var instance: MainDatabase? = null

        fun getInstance(): MainDatabase {
            if (instance == null)
                instance = MainDatabase(App.getAppContext())
            return instance as MainDatabase
        }
    }

    init {
        initialize()
    }
}
