package app.kvstore

import android.database.sqlite.SQLiteDatabase

/**
 * A schema upgrade step applied for the given database version.
 */
class Migration(val version: Int, val upgrade: (SQLiteDatabase) -> Unit)
