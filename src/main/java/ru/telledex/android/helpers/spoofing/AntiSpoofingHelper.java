/*
 * Gathers labels for location spoofing signs on the device. It adds a localized label when mock
 * locations appear to be in use, plus the package names of installed apps that appear in a list of
 * known spoofer apps. The known list comes from a cached server answer, with a built-in list used
 * when the cache can't be read or holds no apps. The result is logged as one comma-joined string
 * and returned.
 */
package ru.telledex.android.helpers.spoofing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.database.CacheDataBase;
import ru.telledex.android.helpers.guava.GuavaSubstitute;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.models.json.SuspiciousAppsAnswer;

public class AntiSpoofingHelper {

    /**
     * Список запрещенных приложений
     * @return packages
     */
    public static List<String> getSuspiciousDeviceApps(Context context, Location location) {

        ArrayList<String> spoofingApps = new ArrayList<>();
        // A null context gives an empty list, which is still logged.
        if (context != null) {
            if(canUseMockLocations(context, location))
                spoofingApps.add(context.getString(R.string.spoofingEnabledLabel));

            ArrayList<String> installedApps = getDeviceSuspiciousApps(context);
            spoofingApps.addAll(installedApps);
        }

        String appsInfo = GuavaSubstitute.join(',', spoofingApps);
        Logger.info(AntiSpoofingHelper.class, "Suspicious apps: " + appsInfo);
        return spoofingApps;
    }

    private static boolean canUseMockLocations(Context context, Location location) {

        // From API 23 (M) the check is whether this particular fix came from a mock provider, so a
        // null location gives false. Older versions read the global allow-mock-locations setting,
        // where "1" means on.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return location != null && location.isFromMockProvider();
        } else {
            return "1".equals(
                    Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ALLOW_MOCK_LOCATION));
        }
    }

    //-------------------------------------------------------------------------

    static List<String> getKnownSpooferApps() {

        SuspiciousAppsAnswer suspiciousApps;

        String cache = null;
        // Any failure while reading or parsing the cache is logged together with the raw cached
        // text and treated as no answer, so the built-in list is used.
        try {
            // 11 - кэш списка подозрительных приложений
            cache = CacheDataBase.getCached(CacheDataBase.CACHE_SUSPISIOUS_APPS);
            suspiciousApps = DefaultMstAnswer.fromJson(cache, SuspiciousAppsAnswer.class);
        } catch (Exception e) {
            Logger.exception(AntiSpoofingHelper.class,"ошибка чтения CACHE_SUSPISIOUS_APP: " + cache, e);
            suspiciousApps = null;
        }

        if (suspiciousApps==null || suspiciousApps.getApps()==null) {

            List<String> appsFromZIP = new ArrayList<>();

            //fallback список
            appsFromZIP.add("org.ajeje.fakelocation");
            appsFromZIP.add("com.incorporateapps.fakegps.fre");
            appsFromZIP.add("com.fakegps.mock");
            appsFromZIP.add("com.lexa.fakegps");
            appsFromZIP.add("com.evezzon.fakegps");

            return appsFromZIP;
        } else {
            return suspiciousApps.getApps();
        }
    }

    private static ArrayList<String> getDeviceSuspiciousApps(Context context) {
        ArrayList<String> spoofingApps = new ArrayList<>();

        List<ApplicationInfo> packages = context.getPackageManager()
            .getInstalledApplications(PackageManager.GET_META_DATA);

        List<String> knownSpooferApps = AntiSpoofingHelper.getKnownSpooferApps();
        for (ApplicationInfo applicationInfo : packages) {

            // Matching is by exact package name, and List.contains scans the whole list for each
            // installed app.
            if (knownSpooferApps.contains(applicationInfo.packageName)) {
                spoofingApps.add(applicationInfo.packageName);
            }
        }

        return spoofingApps;
    }
}
