/*
 * Shows KPI percentages for one trade point as a month chart and a day chart, with one tab per KPI
 * template from a cached JSON list and a pager of categories below. Selecting a tab or tapping a
 * month marker starts a loader whose id is a base (0 for months, 1000 for days) plus the selected
 * tab index. onLoadFinished drops results whose id no longer matches, passes the data to the pager
 * adapter and redraws the chart for the current page. Both charts and both loaders use the same
 * window, from six months before now up to now. The fields currentLoaderIdBase, the shared Y range
 * and the two selected positions carry state between these steps.
 */
package ru.telledex.android.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;

import ru.telledex.android.App;
import ru.telledex.android.R;
import ru.telledex.android.adapters.kpi.KpiCategoryPagerAdapter;
import ru.telledex.android.database.CacheDataBase;
import ru.telledex.android.helpers.DateHelper;
import ru.telledex.android.helpers.DateTimeSynchronizer;
import ru.telledex.android.helpers.KpiChartDecorator;
import ru.telledex.android.helpers.guava.Strings;
import ru.telledex.android.helpers.uisession.UiSession;
import ru.telledex.android.helpers.uisession.UiSessionHelper;
import ru.telledex.android.providers.kpi.KpiMode;
import ru.telledex.android.providers.kpi.KpiTemplatesListAnswer;
import ru.telledex.android.providers.kpi.KpiTradePointsListAnswer;
import ru.telledex.android.tasks.kpi.KpiDayLoader;
import ru.telledex.android.tasks.kpi.KpiMonthLoader;
import ru.telledex.android.view.kpi.ChartMarkerView;
import ru.telledex.android.view.kpi.IKpiCategory;
import ru.telledex.android.view.kpi.IKpiPeriodData;
import ru.telledex.android.view.kpi.charts.KpiLineChart;

/**
 * Handles callbacks for both month and day loaders, which are told apart only by their loader id.
 */
public class KpiActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<IKpiCategory>> {

    @Bind(R.id.tab_bar)
    TabLayout tabLayout;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.title)
    TextView textViewTitle;

    @Bind(R.id.address)
    TextView textViewAddress;

    @Bind(R.id.externalIdTv)
    TextView externalIdTv;

    @Bind(R.id.months_chart)
    KpiLineChart monthsChart;

    @Bind(R.id.days_chart)
    KpiLineChart daysChart;

    @Bind(R.id.content_layout)
    View contentLayout;

    @Bind(R.id.back_to_months_layout)
    View backToMonthsLayout;

    @Bind(R.id.category_viewpager)
    ViewPager viewPager;

    @Bind(R.id.pager_title_strip)
    PagerTitleStrip pagerTitleStrip;

    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    @Bind(R.id.loading_error_layout)
    View loadingErrorLayout;

    @BindDimen(R.dimen.status_bar_height)
    int statusBarHeight;

    @BindDimen(R.dimen.toolbar_heigth)
    int toolbarHeight;

    /**
     * Loader ids are base plus tab index, so month ids stay below 1000 and day ids are 1000 or
     * more while there are fewer than 1000 templates.
     */
    private final int KPI_MONTH_LOADER_ID_BASE = 0;
    private final int KPI_DAY_LOADER_ID_BASE = KPI_MONTH_LOADER_ID_BASE + 1000;

    /**
     * The Y bounds grow in multiples of this step, and the label count in setChartData depends on
     * that.
     */
    private final int CHART_Y_STEP = 25;
    private final int COUNT_MONTHS_ON_SCREEN = 3;
    private final int COUNT_DAYS_ON_SCREEN = 5;

    /**
     * Holds the active mode as one of the two loader bases; onLoadFinished and onBackPressed
     * compare loader ids against it.
     */
    private int currentLoaderIdBase = KPI_MONTH_LOADER_ID_BASE;

    public static final String KPI_TEMPLATE_ID_EXTRA = "kpi_template_id";
    private long kpiId;

    private DateTime startDate;
    private DateTime endDate;

    private float chartMinYValue;
    private float chartMaxYValue;

    /**
     * -1 means no point is selected; any other value is the x index of the highlighted entry,
     * which is applied to the pager adapter again after each load.
     */
    private float selectedMonthsPosition = -1f;
    private float selectedDaysPosition = -1f;

    private KpiCategoryPagerAdapter pagerAdapter;
    private ArrayList<KpiTemplatesListAnswer.KpiTemplate> templates = new ArrayList<>();

    private KpiTradePointsListAnswer.TradePoint currentTradePoint;

    /**
     * Full month names, indexed by month of year minus one.
     */
    private String[] months;

    /**
     * Set by initLoader to true when the loader base is unchanged, such as a tab switch in the
     * same mode, and to false when switching between months and days.
     */
    private boolean templateChanged = false;

    private UiSession uiSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kpi);

        ButterKnife.bind(this);

        // Sets the window before initTabs, which may start a loader with these dates, and before
        // the charts derive their ranges from it.
        endDate = DateTimeSynchronizer.now();
        startDate = endDate.minusMonths(6);

        months = getResources().getStringArray(R.array.months_full);

        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // After recreation the trade point comes from the state saved in onSaveInstanceState;
        // otherwise it comes from the launching intent.
        Bundle bundle;
        if (savedInstanceState == null) bundle = getIntent().getExtras();
        else bundle = savedInstanceState;
        currentTradePoint = bundle.getParcelable("kpi_location");

        if (supportActionBar != null) {
            // The header text always comes from the intent extra, not from the restored
            // currentTradePoint.
            KpiTradePointsListAnswer.TradePoint data = getIntent().getParcelableExtra("kpi_location");
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setElevation(0);
            textViewTitle.setText(data.getName());
            textViewAddress.setText(data.getAddress());
            externalIdTv.setText(data.getExternalId());
        }

        initTabs();

        pagerAdapter = new KpiCategoryPagerAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching categories shows the loading state first, and the following
                // setXChartVisible call clears it again; the chart is redrawn for the current mode
                // using the Y range from the last load.
                setViewVisibility(true, false);
                if (currentLoaderIdBase >= KPI_DAY_LOADER_ID_BASE) {
                    setChartData(daysChart, pagerAdapter.getPeriodListByCetegoryPosition(position));
                    setDaysChartVisible();
                }
                else {
                    setChartData(monthsChart, pagerAdapter.getPeriodListByCetegoryPosition(position));
                    setMonthsChartVisible();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(pagerAdapter);
        pagerTitleStrip.setNonPrimaryAlpha(0.5f);

        // Both the content panel and the error panel get the same computed height, so either one
        // fills the area below the bars.
        setMatchParentToChildView(contentLayout.getLayoutParams());
        setMatchParentToChildView(loadingErrorLayout.getLayoutParams());

        // The charts are set up after pagerAdapter exists, because their selection listeners call
        // it.
        initMonthsChart();
        initDaysChart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Begun here and finished in onPause, so each session covers one foreground period.
        uiSession = UiSessionHelper.begin(this);
    }

    @Override
    protected void onPause() {
        uiSession.finish();
        super.onPause();
    }

    @Override
    public Loader<List<IKpiCategory>> onCreateLoader(int id, Bundle args) {
        long templateId = args.getLong(KPI_TEMPLATE_ID_EXTRA);
        String externalId = args.getString("EXTERNAL_ID");

        // Arguments come from getLoaderExtras; ids below the day base create a month loader and
        // all others create a day loader.
        if (id < KPI_DAY_LOADER_ID_BASE)
            return new KpiMonthLoader(this, templateId, externalId, startDate, endDate);
        else return new KpiDayLoader(this, templateId, externalId, startDate, endDate);
    }

    @Override
    public void onLoadFinished(Loader<List<IKpiCategory>> loader, List<IKpiCategory> data) {
        // Drops results from a loader for another tab or mode. For example, with the day base
        // active and tab 2 selected, only loader 1002 is accepted.
        if (loader.getId() != currentLoaderIdBase + tabLayout.getSelectedTabPosition()) return;
        // Null data is treated as a failed load and shows the error panel.
        if (data != null) {
            if (loader.getId() < KPI_DAY_LOADER_ID_BASE) {
                pagerAdapter.setData(data, KpiMode.MONTH);
                doDataLoaded(data, monthsChart, selectedMonthsPosition);
                setMonthsChartVisible();
            }
            else {
                pagerAdapter.setData(data, KpiMode.DAY);
                doDataLoaded(data, daysChart, selectedDaysPosition);
                setDaysChartVisible();
            }
        } else setViewVisibility(false, true);
    }

    @Override
    public void onLoaderReset(Loader<List<IKpiCategory>> loader) {

    }

    /**
     * The Y range is computed before any chart is drawn, so setChartData uses the bounds from this
     * data.
     */
    private void doDataLoaded(List<IKpiCategory> data, LineChart chart, float selectedPosition) {
        calculateMinMaxValues(data);

        if (selectedPosition != -1)
            pagerAdapter.selectPeriod((int) selectedPosition);
        else pagerAdapter.selectNothing();

        // When the pager is not on page 0 after a tab switch, setCurrentItem fires onPageSelected,
        // which draws page 0; otherwise the current page is redrawn here.
        if (viewPager.getCurrentItem() == 0)
            setChartData(chart, pagerAdapter.getPeriodListByCetegoryPosition(0));
        else if (templateChanged) viewPager.setCurrentItem(0,false);
        else
            setChartData(chart, pagerAdapter.getPeriodListByCetegoryPosition(viewPager.getCurrentItem()));
    }

    /**
     * Only this chart is made visible; both charts were hidden when loading began.
     */
    private void setMonthsChartVisible() {
        monthsChart.setVisibility(View.VISIBLE);
        backToMonthsLayout.setVisibility(View.GONE);
        setViewVisibility(false, false);
    }

    private void setDaysChartVisible() {
        daysChart.setVisibility(View.VISIBLE);
        backToMonthsLayout.setVisibility(View.VISIBLE);
        setViewVisibility(false, false);
    }

    /**
     * While loading, everything except the progress bar is hidden, including both charts.
     * Otherwise either the content or the error panel is shown, and chart visibility is left to
     * the caller.
     */
    private void setViewVisibility(boolean showLoading, boolean showError) {
        if (showLoading) {
            contentLayout.setVisibility(View.GONE);
            monthsChart.setVisibility(View.GONE);
            daysChart.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadingErrorLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(showError ? View.GONE : View.VISIBLE);
            loadingErrorLayout.setVisibility(showError ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.back_to_months_layout)
    void onBackToMonthsClick() {
        initLoader(KPI_MONTH_LOADER_ID_BASE);
    }

    /**
     * If a loader with this id already exists, initLoader reuses it and delivers its last result
     * again; only a newly created loader is force-loaded.
     */
    private void initLoader(int loaderIdBase) {
        templateChanged = currentLoaderIdBase == loaderIdBase;
        currentLoaderIdBase = loaderIdBase;

        // Y bounds start again at 0 to 100 so a previous load's range does not carry over.
        resetMinMaxValues();
        setViewVisibility(true, false);
        Loader loader = getSupportLoaderManager().getLoader(tabLayout.getSelectedTabPosition() + loaderIdBase);
        if (loader == null)
            getSupportLoaderManager().initLoader(loaderIdBase + tabLayout.getSelectedTabPosition(), getLoaderExtras(), this).forceLoad();
        else getSupportLoaderManager().initLoader(loaderIdBase + tabLayout.getSelectedTabPosition(), getLoaderExtras(), this);
    }

    @OnClick(R.id.refresh_button)
    void restartCurrentLoader() {
        resetMinMaxValues();
        setViewVisibility(true, false);
        // Throws away the current loader and forces a fresh load for the same mode and tab, with
        // new extras.
        getSupportLoaderManager().restartLoader(currentLoaderIdBase + tabLayout.getSelectedTabPosition(), getLoaderExtras(), this).forceLoad();
    }

    private Bundle getLoaderExtras() {
        Bundle bundle = new Bundle();

        // Template ids are looked up by tab index, so the templates list and the tab order must
        // match.
        bundle.putLong(KPI_TEMPLATE_ID_EXTRA, templates.get(tabLayout.getSelectedTabPosition()).getId());
        bundle.putString("EXTERNAL_ID", currentTradePoint.getExternalId());

        return bundle;
    }

    private void setMatchParentToChildView(ViewGroup.LayoutParams params) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: with a 1920 px screen, a 112 px toolbar and a 48 px status bar, the height is
        // 1920 - (224 + 48) = 1648 px.
        params.height = metrics.heightPixels - (toolbarHeight * 2 + statusBarHeight);
    }

    private void resetMinMaxValues() {
        // These defaults are the smallest range a chart can get, because calculateMinMaxValues
        // only widens it.
        chartMinYValue = 0;
        chartMaxYValue = 100;
    }

    /**
     * Widens one shared range over every period of every category. For example, with a max of 100
     * and a percent of 130.7, the int part 30 / 25 + 1 = 2 steps gives 150; a percent of exactly
     * 100 still adds one step to reach 125; with a min of 0, a percent of -10 lowers it to -25.
     */
    private void calculateMinMaxValues(List<IKpiCategory> data) {
        for (int i = 0; i < data.size(); i++) {
            List<? extends IKpiPeriodData> dataList = data.get(i).getPeriodList();
            for (int j = 0; j < dataList.size(); j++) {
                if (dataList.get(j).getPercent() >= chartMaxYValue)
                    chartMaxYValue += CHART_Y_STEP * ((int) (dataList.get(j).getPercent() - chartMaxYValue) / CHART_Y_STEP + 1);
                else if (dataList.get(j).getPercent() < chartMinYValue)
                    chartMinYValue -= CHART_Y_STEP * ((int) (Math.abs(dataList.get(j).getPercent() - chartMinYValue)) / CHART_Y_STEP + 1);
            }
        }
    }

    private void initTabs() {
        String loadedTemplates = CacheDataBase.getCached(CacheDataBase.CACHE_KPI_TEMPLATES);

        // With no cached templates, no tabs are added and no loader is started.
        if (!Strings.isNullOrEmpty(loadedTemplates)) {
            templates = App.gson().fromJson(loadedTemplates, KpiTemplatesListAnswer.class).getTemplates();
            // -1 is the default when no template has been chosen before.
            kpiId = PreferenceManager.getDefaultSharedPreferences(KpiActivity.this).getLong("last_choose_kpi_id", -1);
            setTabsContent(templates);
        }

        // The listener is attached after setTabsContent, so the automatic selection of the first
        // added tab does not trigger it; only the posted select of a remembered tab does.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Remembers the chosen template id, then reloads it in the current mode.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit();
                editor.putLong("last_choose_kpi_id", templates.get(tab.getPosition()).getId());
                editor.apply();
                initLoader(currentLoaderIdBase);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * If the remembered template is at index 1 or later, the posted select runs after the listener
     * is attached and starts its loader. If it is at index 0, or no template matches, the loader
     * for tab 0 is started directly.
     */
    private void setTabsContent(ArrayList<KpiTemplatesListAnswer.KpiTemplate> templates) {
        int choosedTemplateIndex = 0;
        for (int i = 0; i < templates.size(); i++) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(templates.get(i).getName());

            if (kpiId == templates.get(i).getId()) {
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tab.select();
                    }
                });
                choosedTemplateIndex = i;
            }
            tabLayout.addTab(tab);
        }
        if (choosedTemplateIndex == 0) initLoader(0);
    }

    private void initMonthsChart() {
        // For the six-month window this is 6, so months sit at x = 0 to 6, and the last one is
        // centered and highlighted at start.
        int xAxisGranularity = Months.monthsBetween(startDate, endDate).getMonths();

        monthsChart.setDecorator(new KpiChartDecorator(KpiActivity.this, xAxisGranularity, COUNT_MONTHS_ON_SCREEN, true));

        ChartMarkerView chartMarkerView = new ChartMarkerView(this, R.layout.popup_chart_layout, KpiMode.MONTH);
        chartMarkerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int month = (int)monthsChart.getHighlighted()[0].getX();
                // Example: if the days chart max x is 183, the cap is 180.5 - 1 = 179.5, and the
                // int cast makes the result at most 179.
                float xChartDaysMax = daysChart.getXChartMax() - 1.5f;
                // last day of the selected month, kept inside the days chart range
                float selectedDaysPosition = (int) Math.min(DateHelper.getDaysBetweenStartDateAndLastDayOfSelectedMonth(startDate, month), xChartDaysMax - 1);

                daysChart.centerViewTo(selectedDaysPosition, 0, YAxis.AxisDependency.LEFT);
                daysChart.highlightValue(selectedDaysPosition, 0, false);
                KpiActivity.this.selectedDaysPosition = selectedDaysPosition;
                // The position is stored before the loader starts, so doDataLoaded selects that
                // day in the pager.
                initLoader(KPI_DAY_LOADER_ID_BASE);
            }
        });
        monthsChart.setMarkerView(chartMarkerView);
        monthsChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Each x value is counted in months from startDate, giving a month of year from 1
                // to 12.
                int monthOfYear = startDate.plusMonths((int) value).getMonthOfYear();
                return months[monthOfYear - 1];
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        monthsChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Keeps the chosen x so it can be applied again after the next load, and marks
                // that period in the pager.
                selectedMonthsPosition = e.getX();
                pagerAdapter.selectPeriod((int) e.getX());
            }

            @Override
            public void onNothingSelected() {
                selectedMonthsPosition = -1f;
                pagerAdapter.selectNothing();
            }
        });
        monthsChart.invalidate();

        monthsChart.centerViewTo(xAxisGranularity, 0, YAxis.AxisDependency.LEFT);
        monthsChart.highlightValue(xAxisGranularity, 0, false);
        selectedMonthsPosition = xAxisGranularity;
    }

    private void initDaysChart() {
        // Number of whole days in the window, used as the days chart's x range.
        int xAxisGranularity = Days.daysBetween(startDate, endDate).getDays();

        daysChart.setDecorator(new KpiChartDecorator(KpiActivity.this, xAxisGranularity, COUNT_DAYS_ON_SCREEN, false));

        ChartMarkerView chartMarkerView = new ChartMarkerView(this, R.layout.popup_chart_layout, KpiMode.DAY);
        daysChart.setMarkerView(chartMarkerView);
        daysChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Each x value is a day offset from startDate.
                return DateHelper.getDaysChartLabelDate(startDate.plusDays((int) value));
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        daysChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Stores the position, like the months listener does, so the selection survives a
                // reload.
                selectedDaysPosition = e.getX();
                pagerAdapter.selectPeriod((int) e.getX());
            }

            @Override
            public void onNothingSelected() {
                selectedDaysPosition = -1f;
                pagerAdapter.selectNothing();
            }
        });
        daysChart.invalidate();
    }

    /**
     * Builds entries in list order with x from 0 to n-1, each carrying its period object; the
     * chart must already hold a data set at index 0.
     */
    private void setChartData(LineChart chart, List<IKpiPeriodData> periodList) {
        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < periodList.size(); i++)
            values.add(new Entry(i, periodList.get(i).getPercent(), periodList.get(i)));

        LineDataSet set = (LineDataSet)chart.getData().getDataSetByIndex(0);
        set.setValues(values);
        chart.getData().notifyDataChanged();

        chart.getAxisLeft().setAxisMaxValue(chartMaxYValue);
        chart.getAxisLeft().setAxisMinValue(chartMinYValue);
        // Example: a max of 150 and a min of -25 give (150 + 25) / 25 + 1 = 8 labels, from -25 to
        // 150 in steps of 25.
        chart.getAxisLeft().setLabelCount((int) ((chartMaxYValue + Math.abs(chartMinYValue)) / CHART_Y_STEP) + 1, true);

        chart.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Home closes the screen with a slide-out animation.
        if (i == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In day mode, back returns to the months chart instead of leaving the screen.
        if (currentLoaderIdBase == KPI_DAY_LOADER_ID_BASE) onBackToMonthsClick();
        else super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so that onCreate can restore it after recreation.
        outState.putParcelable("kpi_location", currentTradePoint);
    }
}
