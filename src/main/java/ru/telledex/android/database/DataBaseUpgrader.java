/*
 * Holds an ordered list of schema upgraders and runs each one whose target version lies between
 * the stored and the new database version. A file several versions behind passes through every
 * qualifying step, in list order, within one onUpgrade call. The static block fixes that order.
 */
package ru.telledex.android.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.helpers.logs.Logger;

/**
 * Проводит обновление схемы базы данных.
 * Для того, чтобы добавить новое обновление необходимо:
 * - Добавить константу с версией VERSION_ГГГГММДД
 * - Описать класс Upgrader_ГГГГММДД, реализующий IUpgradable
 * - Добавить его в список upgrates.
 */
public final class DataBaseUpgrader {

    /**
     * These codes are compared as plain integers with the version numbers SQLiteOpenHelper passes
     * to onUpgrade.
     */
    static final int VERSION_20151030 = 20151030;
    static final int VERSION_20160114 = 20160114;
    static final int VERSION_20160414 = 20160414;
    static final int VERSION_20160505 = 20160505;
    static final int VERSION_20160621 = 20160621;
    static final int VERSION_20170304 = 20170304;
    static final int VERSION_20170409 = 20170409;
    static final int VERSION_20170512 = 20170512;
    static final int VERSION_20170518 = 20170518;
    static final int VERSION_20171003 = 20171003;
    static final int VERSION_20180330 = 20180330;
    static final int VERSION_20150901 = 20150901;

    /**
     * List order is execution order, so an upgrader inserted out of ascending target order changes
     * the sequence in which schema steps run.
     */
    private static List<IUpgradable> upgrates = new ArrayList<>();

    static {
        upgrates.add(new Upgrader_20151030());
        upgrates.add(new Upgrader_20160114());
        upgrates.add(new Upgrader_20160505());
        upgrates.add(new Upgrader_20160621());
        upgrates.add(new Upgrader_20170304());
        upgrates.add(new Upgrader_20170409());
        upgrates.add(new Upgrader_20170512());
        upgrates.add(new Upgrader_20170518());
        upgrates.add(new Upgrader_20171003());
        upgrates.add(new Upgrader_20180330());
    }

    public static void update(int oldVersion, int newVersion, SQLiteDatabase db){
        for (IUpgradable upgradable : upgrates) {
            try {
                // An upgrader runs when its target lies in the range above oldVersion up to and
                // including newVersion. For example, going from 20170409 to 20180330, targets
                // 20170512 and 20180330 qualify, while 20170409 does not because the file already
                // has that version.
                if ( oldVersion < upgradable.getVersionTo() && upgradable.getVersionTo() <= newVersion ) {
                    Logger.info(DataBaseUpgrader.class, "upgrading to " + upgradable.getVersionTo() + "...");
                    // Each step receives the original oldVersion, not the version reached by the
                    // previous step.
                    upgradable.upgrade(oldVersion,db);
                    Logger.info(DataBaseUpgrader.class, "upgrading to " + upgradable.getVersionTo() + " done");
                }
            } catch (Exception e) {
                // A step that throws is logged without its exception, and the loop continues with
                // the next step. SQLiteOpenHelper still records the new version once onUpgrade
                // returns, so that step is not attempted again on a later open.
                Logger.error(DataBaseUpgrader.class, "failed upgrade to " + upgradable.getVersionTo());
            }
        }

    }
}
