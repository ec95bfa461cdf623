package ru.telledex.android.helpers;

import android.support.annotation.NonNull;

import java.util.Comparator;

import ru.telledex.android.App;
import ru.telledex.android.database.IRepository;
import ru.telledex.android.helpers.sort.InfoTargetsComparator;
import ru.telledex.android.helpers.sort.PlanTargetsComparator;
import ru.telledex.android.interfaces.IFlavor;
import ru.telledex.android.models.ITarget;
import ru.telledex.android.models.baseReport.IVisit;

/**
 * Класс для обработки разницы в поведении между версиями приложения
 */

public final class FlavorUtils {

    private IFlavor flavor;

    public FlavorUtils(@NonNull IFlavor flavor) {
        this.flavor = flavor;
    }

    public static boolean isReportPlanned(IVisit report){
        // Only the merch build checks the visit flag; every other build treats every report as
        // planned.
        if (App.getInstance().isMerchFlavor()){
            return report.isPlanned();
        }
        return true;
    }

    /**
     * Проверка визитов на одинаковость в зависимости от версии приложения
     * В merch версии сравнивается tradePointId, в остальных - tradePointId или externalId
     * @param v1 первый визит
     * @param v2 второй визит
     * @return true - визиты одинаковые, false - в противном случае
     */
    public boolean isTargetSame(@NonNull ITarget v1, @NonNull ITarget v2){
        if (flavor.isMerchFlavor()){
            return v1.getTradePointId() == v2.getTradePointId();
        } else {
            // Outside merch, a null externalId on v1 never matches, so the only remaining test is
            // tradePointId equality.
            return v1.getTradePointId() == v2.getTradePointId()
                    || (v1.getExternalId() != null && v1.getExternalId().equals(v2.getExternalId()));
        }
    }

    /**
     * Создание Comparator в зависимости от типа приложения
     *
     * @param repository репозиторий
     * @return comparator
     */
    public Comparator<ITarget> createPlanComparator(IRepository repository) {
        // The merch build orders targets using recent reports; others use the comparator that
        // needs no repository data.
        return (flavor.isMerchFlavor()) ? new PlanTargetsComparator(repository.getRecentReports()) : new InfoTargetsComparator();
    }

    /**
     * таймаут чтения по сети в минутах: 60 для руководительской версии, 10 для остальных
     * */
    public static int getNetworkReadTimeoutInMinutes(){
        if (App.getInstance().isManagerFlavor()){
            return 60;
        } else {
            return 10;
        }
    }

    /**
     * время жизни отчёта в часах: 24 для версии инспектора, 16 для остальных
     */
    public static int getReportLivingHours(){
        if (App.getInstance().isFieldInspectorFlavor()){
            return 24;
        } else {
            return 16;
        }
    }
}
