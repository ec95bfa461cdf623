/*
 * Shows one questionary as swipeable screens in a ViewPager, with a step indicator in the action
 * bar and a button that reports how many questions remain. The host activity must implement
 * IVisitListener, which supplies the questionary by index and saves the visit. Counting answers
 * runs on a cached thread pool, and the results are posted back to the UI thread through
 * view.post. Navigation requests (up, down, jump to a question) go out as local broadcasts
 * carrying a POSITION extra. While the fragment is resumed it also listens for
 * update_questions_count to refresh the button.
 */
package ru.telledex.android.fragments.customreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.OnClick;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.telledex.android.R;
import ru.telledex.android.adapters.customreport.ReportPagerAdapter;
import ru.telledex.android.fragments.MstFragment;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.helpers.textwatchers.QuestionaryValidator;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.customreport.CustomScreenUtils;
import ru.telledex.android.providers.TimeTrackerProvider;
import ru.telledex.android.view.ScreenStepsView;

public class TabQuestionaryFragment extends MstFragment {
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.button_questions_left)
    Button btnQuestionsLeft;
    @BindDimen(R.dimen.view_pager_edge_padding)
    int padding;

    /**
     * Chooses which questionary the host returns. It is read from the arguments first, then from
     * saved state, and is written back in onSaveInstanceState.
     */
    private int questionaryIndex;
    private LocalBroadcastManager localBroadcastManager;
    private Questionary questionary;
    private QuestionaryValidator questionAnswerValidator = new QuestionaryValidator();
    /**
     * Built around the same validator instance that is held above.
     */
    private CustomScreenUtils screenUtils = new CustomScreenUtils(questionAnswerValidator);
    private IVisitListener listener;
    /**
     * Runs answer counting off the UI thread. It is shut down in onDestroy, and after that any
     * further submit is rejected.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    @OnClick(R.id.button_questions_left)
    void onButtonQuestionsLeftClick() {
        // Hides the keyboard from whichever view holds focus before the search starts.
        KeyboardHelper.hideKeyboard(getContext(), getView().findFocus());
        executor.submit(() -> {
            // Required questions win: the first unanswered required question is sought first, and
            // any unanswered question is taken only if none is found. first becomes the pager
            // position and second plus one becomes DATA, so Pair(2, 0) opens page 2 with DATA 1.
            Pair<Integer, Integer> questionNumber = screenUtils.getFirstRequiredUnansweredQuestion(questionary);
            if(questionNumber == null) {
                questionNumber = screenUtils.getFirstUnansweredQuestion(questionary);
            }
            if(questionNumber != null) {
                int position = questionNumber.first;
                int question = questionNumber.second + 1;
                // The page change and the broadcast must run on the UI thread, so they are posted
                // to the pager instead of running on the worker.
                viewPager.post(() -> {
                    viewPager.setCurrentItem(position, true);
                    Intent intent = new Intent("navigate_to_question");
                    intent.putExtra("POSITION", position);
                    intent.putExtra("DATA", question);
                    localBroadcastManager.sendBroadcast(intent);
                });

            } else {
                // With no unanswered question left, the button acts as finish and triggers the
                // activity's back action.
                viewPager.post(() -> getActivity().onBackPressed());
            }
        });
    }

    /**
     * Refreshes the button label whenever a matching broadcast arrives. It is registered for
     * update_questions_count in onResume and removed in onPause.
     */
    BroadcastReceiver updateQuestionsCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateButtonLabel();
        }
    };

    @OnClick(R.id.up)
    void onButtonUp() {
        // Sends the page currently shown as POSITION, and the receivers of navigation_screen_up
        // act on that page.
        Intent intent = new Intent("navigation_screen_up")
                .putExtra("POSITION", viewPager.getCurrentItem());
        localBroadcastManager.sendBroadcast(intent);
    }

    @OnClick(R.id.down)
    void onButtonDown() {
        Intent intent = new Intent("navigation_screen_down")
                .putExtra("POSITION", viewPager.getCurrentItem());
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstance) {
        // Inflated with a null parent, so layout parameters from a container are not applied to
        // the root.
        return inflater.inflate(R.layout.layout_questions_viewpager, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException on attach if the activity does not implement
        // IVisitListener.
        listener = (IVisitListener) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("questionary_index", questionaryIndex);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments take priority over saved state, and if both are missing the index stays 0.
        Bundle arguments = getArguments();
        if(arguments != null) {
            questionaryIndex = arguments.getInt("questionary_index");
        } else if(savedInstanceState != null) {
            questionaryIndex = savedInstanceState.getInt("questionary_index");
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(updateQuestionsCountReceiver, new IntentFilter());

        questionary = listener.getQuestionary(questionaryIndex);

        AppCompatActivity baseActivity = (AppCompatActivity) getActivity();
        ActionBar toolbar = baseActivity.getSupportActionBar();
        // Replaces the action bar's custom view with the step indicator, with one step per screen
        // and the first step marked.
        toolbar.setCustomView(R.layout.layout_screen_steps);
        toolbar.setDisplayShowCustomEnabled(true);
        final ScreenStepsView stepsView = (ScreenStepsView) toolbar.getCustomView().findViewById(R.id.stepsView);
        stepsView.setStepCount(questionary.getScreens().size());
        stepsView.setCurrentStep(0);

        // The answered state of each screen is computed in the background and applied on the UI
        // thread through post.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final boolean[] states = screenUtils.getAnswerScreenArray(questionary);
                stepsView.post(() -> stepsView.setStateArray(states));
            }
        });

        setupViewPager(stepsView);
    }

    private void setupViewPager(final ScreenStepsView stepsView) {
        ReportPagerAdapter adapter = new ReportPagerAdapter(questionary, questionaryIndex, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Side padding with clipping turned off lets the neighbouring pages show at the edges. The
        // margin of minus twice the padding pulls the pages together, so a padding of 40px gives a
        // margin of -80px.
        viewPager.setPadding(padding, 0, padding, 0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(-padding * 2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change hides the keyboard, moves the step marker and recomputes the
                // per-screen answered states.
                KeyboardHelper.hideKeyboard(getContext(), getView().findFocus());
                stepsView.setCurrentStep(position);
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        final boolean[] states = screenUtils.getAnswerScreenArray(questionary);
                        stepsView.post(() -> stepsView.setStateArray(states));
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Restores the screen that onPause recorded, so the pager reopens on the last page shown.
        viewPager.setCurrentItem(questionary.getUiState().screen);
    }

    public void updateButtonLabel() {
        executor.submit(new UpdateButtonLabelRunnable());
    }

    /**
     * Stores the scroll offset only when it comes from the page currently shown, so offsets
     * reported by other pages are dropped.
     */
    public void saveScrollPosition(int position, int scrollY) {
        if(position == viewPager.getCurrentItem()) {
            questionary.getUiState().question = scrollY;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TimeTrackerProvider.provideQuestionaryTimeTracker().trackTime(listener.getVisit(), questionaryIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the label right away, since broadcasts sent while the fragment was paused
        // were not received.
        localBroadcastManager.registerReceiver(updateQuestionsCountReceiver, new IntentFilter("update_questions_count"));
        updateButtonLabel();
    }

    @Override
    public void onPause() {
        // The current screen is written into the questionary's UI state before the host saves the
        // visit, so the saved visit holds that position.
        localBroadcastManager.unregisterReceiver(updateQuestionsCountReceiver);
        questionary.getUiState().screen = viewPager.getCurrentItem();
        listener.saveVisit();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Tasks already queued may still finish. The label update checks getView() before it
        // touches the button.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Counts unanswered questions on the worker thread, then sets the button text on the UI
     * thread.
     */
    private class UpdateButtonLabelRunnable implements Runnable {

        @Override
        public void run() {
            // Both counts are taken on the worker thread and kept as finals for the UI-thread
            // callback.
            final int requiredUnanswered = screenUtils.getUnansweredRequiredQuestionCount(questionary);
            final int overallUnanswered = screenUtils.getUnansweredQuestionCount(questionary);
            btnQuestionsLeft.post(new Runnable() {
                @Override
                public void run() {
                    if(getView() != null) {
                        // There are three labels: finish when nothing is unanswered, total and
                        // required counts on two lines when required questions remain, and
                        // otherwise the total alone.
                        if(overallUnanswered == 0) {
                            btnQuestionsLeft.setText(R.string.label_questions_finish);
                        } else if(requiredUnanswered > 0) {
                            String messageString =
                                    getResources().getQuantityString(R.plurals.plural_questions_left, overallUnanswered, overallUnanswered) + "\n"
                                            + getResources().getQuantityString(R.plurals.plural_required_questions_left, requiredUnanswered, requiredUnanswered);
                            Spannable message = new SpannableString(messageString);

                            // The spans run from the newline to the end, so the required-count
                            // line shows light grey at 75% size. If the first line has 16
                            // characters, start is 16.
                            int start = messageString.indexOf('\n');
                            int end = messageString.length();

                            message.setSpan(
                                    new ForegroundColorSpan(Color.LTGRAY),
                                    start, end,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                            message.setSpan(
                                    new RelativeSizeSpan(0.75f),
                                    start, end,
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                            btnQuestionsLeft.setText(message);
                        } else {
                            btnQuestionsLeft.setText(getResources().getQuantityString(R.plurals.plural_questions_left, overallUnanswered, overallUnanswered));
                        }
                    }
                }
            });

        }
    }

}
