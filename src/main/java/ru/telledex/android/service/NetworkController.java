/*
 * Downloads either the visit plan or a single location. It then caches everything they reference
 * that PlanUtils reports as missing: questionnaire schemas, plan templates and planogram images,
 * plus report answers when loading a location. Each cache step fetches one batch for its id set,
 * parses it with the app's Gson and turns a failed database insert into an SQLiteException. The
 * public methods catch that exception and return false or null. IOException and
 * SessionCreateException reach the caller.
 */
package ru.telledex.android.service;

import android.database.sqlite.SQLiteException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ru.telledex.android.App;
import ru.telledex.android.database.CacheDataBase;
import ru.telledex.android.database.IRepository;
import ru.telledex.android.database.PlanTemplateDataBase;
import ru.telledex.android.database.PlanogramImagesDataBase;
import ru.telledex.android.database.ReportAnswersDataBase;
import ru.telledex.android.database.SchemaDataBase;
import ru.telledex.android.database.VisitInfoDatabase;
import ru.telledex.android.helpers.PlanUtils;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.interfaces.IFetcherFactory;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.PlanogramImage;
import ru.telledex.android.models.VisitInfo;
import ru.telledex.android.models.json.ReportAnswersResponse;
import ru.telledex.android.models.json.visit.LocationsJson;
import ru.telledex.android.models.json.visit.PlanTemplatesJson;
import ru.telledex.android.models.json.visit.PlanogramImagesJson;
import ru.telledex.android.models.json.visit.QuestionariesJson;
import ru.telledex.android.models.json.visit.ReportAnswersJson;
import ru.telledex.android.models.json.visit.VisitPlanJson;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public class NetworkController implements INetworkController {
    @Override
    public boolean getPlanned(IRepository repository, IFetcherFactory fetcherFactory) throws IOException, SessionCreateException {
        try {
            String string = fetcherFactory.getVisitPlan();
            VisitPlanJson json = App.gson().fromJson(string, VisitPlanJson.class);
            PlanUtils utils = new PlanUtils(repository);
            // These id sets come from PlanUtils over the parsed plan; an empty set makes the
            // matching cache method skip its request.
            Set<Integer> uncachedSchemasIds = utils.getUncachedPlanSchemasIds(json);
            Set<Integer> uncachedTemplatesIds = utils.getUncachedPlanTemplateIds(json);
            Set<Integer> uncachedPlanogramImagesIds = utils.getUncachedPlanogramIds(json);
            loadUncachedData(fetcherFactory, uncachedSchemasIds, uncachedTemplatesIds, uncachedPlanogramImagesIds);
            // Visit info is cached only after all referenced data loaded without error.
            cacheVisitInfo(json);
            // The raw plan JSON is saved last, so a failure in any earlier step leaves this call's
            // plan unsaved.
            CacheDataBase.saveCached(CacheDataBase.CACHE_PLAN_API_8, string);
            return true;
        } catch (SQLiteException e) {
            Logger.warn(NetworkController.class, e.getMessage());
            return false;
        }
    }

    private void cacheVisitInfo(VisitPlanJson json) {
        // Keyed by LocationJson, so whether a location counts as a duplicate depends on that
        // class's equals and hashCode.
        Map<VisitPlanJson.LocationJson, VisitInfo> locationInfos = new HashMap<>();
        for (VisitPlanJson.LocationJson locationJson : json.getToday()) {
            locationInfos.put(locationJson, new VisitInfo(locationJson.planogram_image_ids, locationJson.questionaries));
        }
        for (VisitPlanJson.LocationJson locationJson : json.getTomorrow()) {
            // A location listed for both today and tomorrow keeps its today entry; tomorrow only
            // adds locations not yet seen.
            if (!locationInfos.containsKey(locationJson)) {
                locationInfos.put(locationJson, new VisitInfo(locationJson.planogram_image_ids, locationJson.questionaries));
            }
        }
        for (VisitPlanJson.LocationJson locationJson : locationInfos.keySet()) {
            // Stored under the location id and external id with the version constant used
            // elsewhere in this package.
            VisitInfoDatabase.addInfo(locationJson.id, locationJson.external_id, locationInfos.get(locationJson), 20171226);
        }
    }

    @Override
    public VisitInfo getVisitInfo(ITarget target, IRepository repository, IFetcherFactory fetcherFactory) throws IOException, SessionCreateException {
        try {
            // Requests exactly one location, the target's trade point.
            String string = fetcherFactory.locations(Collections.singletonList(target.getTradePointId()));
            LocationsJson json = App.gson().fromJson(string, LocationsJson.class);
            // The response must hold at least one location; get(0) on an empty list throws
            // IndexOutOfBoundsException, which this method does not catch.
            VisitPlanJson.LocationJson location = json.locations.get(0);

            PlanUtils utils = new PlanUtils(repository);
            // Unlike getPlanned, each set is computed against id lists read from the repository,
            // and report ids are collected as well.
            Set<Integer> uncachedSchemasIds = utils.getUncachedSchemasIds(json.locations, repository.getSchemasIds());
            Set<Integer> uncachedTemplatesIds = utils.getUncachedTemplateIds(json.locations, repository.getPlanTemplateIds());
            Set<Integer> uncachedPlanogramIds = utils.getUncachedPlanogramIds(json.locations, repository.getPlanogramIds());
            Set<Long> uncachedReportIds = utils.getUncachedReportIds(json.locations, repository.getReportsIds());

            // The trade point id is passed on as the location id of the cached reports.
            loadUncachedData(fetcherFactory, uncachedSchemasIds, uncachedTemplatesIds, uncachedPlanogramIds, uncachedReportIds, target.getTradePointId());
            // The result is not written to VisitInfoDatabase here; CachingNetworkController stores
            // it.
            return new VisitInfo(location.planogram_image_ids, location.questionaries);
        } catch (SQLiteException e) {
            Logger.warn(NetworkController.class, e.getMessage());
            // Null tells CachingNetworkController to fall back to the repository's cached info.
            return null;
        }
    }

    /**
     * The order is fixed: schemas, then plan templates, then planogram images. An exception in one
     * step skips the later steps.
     */
    private void loadUncachedData(IFetcherFactory fetcherFactory,
                                  Set<Integer> uncachedSchemasIds,
                                  Set<Integer> uncachedTemplatesIds,
                                  Set<Integer> uncachedPlanogramImagesIds
    ) throws SQLiteException, IOException, SessionCreateException {
        cacheSchemas(fetcherFactory, uncachedSchemasIds);
        cachePlanTemplates(fetcherFactory, uncachedTemplatesIds);
        cachePlanogramIds(fetcherFactory, uncachedPlanogramImagesIds);
    }

    /**
     * Overload for a single location that caches report answers after the other three steps.
     */
    private void loadUncachedData(IFetcherFactory fetcherFactory,
                                  Set<Integer> uncachedSchemasIds,
                                  Set<Integer> uncachedTemplatesIds,
                                  Set<Integer> uncachedPlanogramImagesIds,
                                  Set<Long> uncachedReportIds,
                                  long tradePointId) throws SQLiteException, IOException, SessionCreateException {
        loadUncachedData(fetcherFactory, uncachedSchemasIds, uncachedTemplatesIds, uncachedPlanogramImagesIds);
        cacheReports(fetcherFactory, uncachedReportIds, tradePointId);
    }

    private void cacheReports(IFetcherFactory fetcherFactory, Set<Long> uncachedReportIds, long tradePointId) throws IOException, SessionCreateException {
        // An empty set sends no request; every cache method has the same guard.
        if (!uncachedReportIds.isEmpty()) {
            String string = fetcherFactory.reportAnswers(uncachedReportIds);
            ReportAnswersResponse response = App.gson().fromJson(string, ReportAnswersResponse.class);
            for (ReportAnswersJson json : response.reports) {
                // Every answer is stored under the given trade point id. The first failed insert
                // ends the loop, leaving later reports unsaved, and getVisitInfo turns the
                // SQLiteException into null.
                if (!ReportAnswersDataBase.addReportAnswers(tradePointId, json)) {
                    throw new SQLiteException("failed to save report with id: " + json.reportId);
                }
            }
        }
    }

    private void cachePlanogramIds(IFetcherFactory fetcherFactory, Set<Integer> uncachedPlanogramImagesIds) throws IOException, SessionCreateException {
        if (!uncachedPlanogramImagesIds.isEmpty()) {
            String string = fetcherFactory.planogramImages(uncachedPlanogramImagesIds);
            PlanogramImagesJson json = App.gson().fromJson(string, PlanogramImagesJson.class);
            // Only this method tolerates a missing list in the response; the other cache methods
            // iterate their list directly.
            if (json.planogram_images != null) {
                for (PlanogramImage planogramImage : json.planogram_images) {
                    if (!PlanogramImagesDataBase.addPlanogram(planogramImage)) {
                        throw new SQLiteException("failed to save planogram info with id: " + planogramImage.id);
                    }
                }
            }
        }
    }

    private void cachePlanTemplates(IFetcherFactory fetcherFactory, Set<Integer> uncachedTemplatesIds) throws IOException, SessionCreateException {
        if (!uncachedTemplatesIds.isEmpty()) {
            String string = fetcherFactory.planValues(uncachedTemplatesIds);
            PlanTemplatesJson json = App.gson().fromJson(string, PlanTemplatesJson.class);
            for (PlanTemplatesJson.PlanTemplate planTemplate : json.planned_values_sets) {
                // Templates are stored by both id and version.
                if (!PlanTemplateDataBase.addPlanTemplate(planTemplate.id, planTemplate.version, planTemplate)) {
                    throw new SQLiteException("failed to save plan template with id: " + planTemplate.id);
                }
            }
        }
    }

    private void cacheSchemas(IFetcherFactory fetcherFactory, Set<Integer> uncachedSchemasIds) throws IOException, SessionCreateException {
        if (!uncachedSchemasIds.isEmpty()) {
            String string = fetcherFactory.questionaries(uncachedSchemasIds);
            QuestionariesJson json = App.gson().fromJson(string, QuestionariesJson.class);
            for (QuestionariesJson.QuestionaryJson questionaryJson : json.questionaries) {
                // Schemas are stored with the same version constant that VisitInfoDatabase entries
                // get.
                if (!SchemaDataBase.addSchema(questionaryJson, 20171226)) {
                    throw new SQLiteException("failed to save schema with id: " + questionaryJson.id);
                }
            }
        }
    }
}
