package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema migration step, registered in DataBaseUpgrader.
 */
interface IUpgradable {

    /**
     * Версия базы данных, начиная с которой применяется обновление.
     * @return числовой код версии.
     */
    int getVersionFrom();

    /**
     * Версия базы данных, на которую происходит обновление.
     * @return числовой код версии.
     */
    int getVersionTo();

    /**
     * Обновление базы данных на одну версию.
     * @param oldVersion
     * @param db
     */
    void upgrade(int oldVersion, SQLiteDatabase db);
}
