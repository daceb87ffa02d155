/*
 * Lazily creates one DbHelper for the older "Hadithdb.sqlite" file at version 1 and reports
 * whether that file is present on the device.
 */
package net.cyteria.mydailyhadith.store

import android.content.Context
import database.DbHelper
import net.cyteria.mydailyhadith.App

class MainDatabaseOld private constructor(context: Context) : DbHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    fun databaseExists(): Boolean {
        // The check looks only at the file path in the app's database directory and does not read
        // the database.
        val dbFile = App.getAppContext().getDatabasePath(DATABASE_NAME)
        return dbFile.exists()
    }

    companion object {
        private val DATABASE_VERSION = 1
        private val DATABASE_NAME = "Hadithdb.sqlite"
        private var instance: MainDatabaseOld? = null

        fun getInstance(): MainDatabaseOld {
            if (instance == null)
                instance = MainDatabaseOld(App.getAppContext())
            return instance as MainDatabaseOld
        }
    }

    init {
        initialize()
    }
}
