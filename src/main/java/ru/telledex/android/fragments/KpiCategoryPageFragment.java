/*
 * Shows one KPI page as formatted figures: the fact value always, and the plan and predict values
 * only in MONTH mode, with their layouts hidden otherwise. newInstance packs the three value
 * strings, the unit and the mode name into arguments, and onCreate unpacks them. onViewCreated
 * runs once the bound views exist and renders each value through getSpannableBuilder, which colors
 * the number with valueColor and an optional unit with unitColor.
 */
package ru.telledex.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;

import ru.telledex.android.R;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.providers.kpi.KpiMode;

public class KpiCategoryPageFragment extends MstFragment {
    @Bind(R.id.fact_tv)
    TextView factTextView;
    @Bind(R.id.plan_tv)
    TextView planTextView;
    @Bind(R.id.predict_tv)
    TextView predictTextView;
    @Bind(R.id.plan_layout)
    View planLayout;
    @Bind(R.id.predict_layout)
    View predictLayout;
    /**
     * Color ints filled in by the generated view binder together with the views.
     */
    @BindColor(R.color.primary_dark_text_color)
    int valueColor;
    @BindColor(R.color.kpi_secondary_text_color)
    int unitColor;

    private String fact;
    private String plan;
    private String predict;
    private String unit;
    private KpiMode mode;

    private static final String FACT_EXTRA = "fact";
    private static final String PLAN_EXTRA = "plan";
    private static final String PREDICT_EXTRA = "predict";
    private static final String UNIT_EXTRA = "unit";
    private static final String KPI_MODE_EXTRA = "kpi_mode";

    /**
     * The mode is stored by its enum name and turned back with KpiMode.valueOf; a null mode throws
     * NullPointerException at mode.name().
     */
    public static KpiCategoryPageFragment newInstance(String plan, String fact, String predict, String unit, KpiMode mode) {
        Bundle args = new Bundle();
        KpiCategoryPageFragment pageFragment = new KpiCategoryPageFragment();
        args.putString(FACT_EXTRA, fact);
        args.putString(PLAN_EXTRA, plan);
        args.putString(PREDICT_EXTRA, predict);
        args.putString(UNIT_EXTRA, unit);
        args.putString(KPI_MODE_EXTRA, mode.name());
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence whenever they are set; saved state is read only when the
        // fragment has no arguments.
        Bundle bundle = getArguments() != null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            fact = bundle.getString(FACT_EXTRA);
            plan = bundle.getString(PLAN_EXTRA);
            predict = bundle.getString(PREDICT_EXTRA);
            unit = bundle.getString(UNIT_EXTRA);
            // valueOf needs the exact name of an enum constant; a missing or unknown string
            // throws.
            mode = KpiMode.valueOf(bundle.getString(KPI_MODE_EXTRA));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kpi_category_page, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        factTextView.setText(getSpannableBuilder(fact, unit), TextView.BufferType.SPANNABLE);
        // Any mode other than MONTH shows only the fact figure.
        if (mode == KpiMode.MONTH) {
            planTextView.setText(getSpannableBuilder(plan, unit), TextView.BufferType.SPANNABLE);
            predictTextView.setText(getSpannableBuilder(predict, unit), TextView.BufferType.SPANNABLE);
        } else {
            planLayout.setVisibility(View.GONE);
            predictLayout.setVisibility(View.GONE);
        }
    }

    private SpannableStringBuilder getSpannableBuilder(String value, String unit) {
        SpannableStringBuilder spnStringBuilder = new SpannableStringBuilder();

        // A null or empty value renders as a single dash in the value color, and the unit is then
        // left out.
        final String emptyCellSymbol = "—";
        if (Strings.isNullOrEmpty(value)) {
            SpannableString planStr = new SpannableString(emptyCellSymbol);
            planStr.setSpan(new ForegroundColorSpan(valueColor), 0, emptyCellSymbol.length(), 0);
            spnStringBuilder.append(planStr);
        } else {
            // The value is parsed as a float, truncated toward zero by the int cast and grouped
            // with the default locale's separator. For example, "12345.9" becomes "12,345" in an
            // English locale and "-0.5" becomes "0". A non-numeric string throws
            // NumberFormatException.
            String planFormatted = String.format("%,d", (int) (Float.parseFloat(value)));
            SpannableString planStr = new SpannableString(planFormatted);
            planStr.setSpan(new ForegroundColorSpan(valueColor), 0, planFormatted.length(), 0);
            spnStringBuilder.append(planStr);
            if (!Strings.isNullOrEmpty(unit)) {
                SpannableString unitStr = new SpannableString(unit);
                unitStr.setSpan(new ForegroundColorSpan(unitColor), 0, unit.length(), 0);
                // A single space separates number and unit, so value "1500" with unit "pcs" yields
                // "1,500 pcs" in two colors.
                spnStringBuilder.append(" ").append(unitStr);
            }
        }
        return spnStringBuilder;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These use the same keys as newInstance, though onCreate reads them only when no
        // arguments are set.
        outState.putString(FACT_EXTRA, fact);
        outState.putString(PLAN_EXTRA, plan);
        outState.putString(PREDICT_EXTRA, predict);
        outState.putString(UNIT_EXTRA, unit);
    }


}
