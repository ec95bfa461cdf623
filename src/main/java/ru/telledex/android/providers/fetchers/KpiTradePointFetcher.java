/*
 * Builds the GET path for one location's KPI values under a template, choosing daily or monthly
 * data by mode and adding an optional date range.
 */
package ru.telledex.android.providers.fetchers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.joda.time.DateTime;

import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.providers.kpi.KpiMode;

class KpiTradePointFetcher extends NetworkGet {
    private final long kpiTemplateId;
    protected final String externalId;
    private final DateTime start;
    private final DateTime end;
    private KpiMode mode;

    KpiTradePointFetcher(long kpiTemplateId, String externalId, DateTime start, DateTime end, KpiMode mode) throws UnsupportedEncodingException {
        this.kpiTemplateId = kpiTemplateId;
        // Encoded once here so getUriSuffix can splice the id straight into the path segment.
        this.externalId = URLEncoder.encode(externalId, "UTF-8");
        this.start = start;
        this.end = end;
        this.mode = mode;
    }

    @Override
    public String getUriSuffix() {
        String urlSuffix = "";
        String period = "";
        // Any mode other than DAY, including null, selects the monthly endpoint.
        if (mode == KpiMode.DAY) urlSuffix = "/location_days/";
        else urlSuffix = "/location_months/";
        // The range is added only when both bounds are set, e.g.
        // /api/kpi_templates/7/location_days/abc.json?start=...&end=...; with only one bound no
        // range is sent.
        if (null != start && null != end) {
            period = "?start=" + DateHelper.getServerKpiDate(start) + "&end=" + DateHelper.getServerKpiDate(end);
        }
        return "/api/kpi_templates/" + kpiTemplateId + urlSuffix + externalId + ".json" + period;
    }

}
