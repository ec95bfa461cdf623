/*
 * Uploads one visit report to the server and reports progress to an optional callback. uploadVisit
 * updates the visit when it already has a nonzero server id and creates it otherwise. Both paths
 * call notifyStarted, parse the JSON reply as a VisitAnswer and hand it to processOk or
 * processFail. A create answered with 409 switches to an update using the id from that answer, and
 * any 410 answer counts as success. Success stores the server id, marks the body delivered, saves
 * the record and photos, then notifies the callback and analytics.
 */
package ru.telledex.android.providers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

import ru.telledex.android.App;
import ru.telledex.android.database.ReportDataBase;
import ru.telledex.android.helpers.logs.Logger;
import ru.telledex.android.models.baseReport.IVisit;
import ru.telledex.android.models.json.DefaultMstAnswer;
import ru.telledex.android.models.json.VisitAnswer;
import ru.telledex.android.providers.auth.errors.SessionCreateException;

public class VisitSender {
	private static final Class<VisitSender> TAG = VisitSender.class;
	/**
	 * A create answered with this code is retried once as an update, using the visit id carried in
	 * the error answer.
	 */
	private static final int CODE_VISIT_ALREADY_CREATED = 409;
	/**
	 * isRepeatedVisit treats this code as success, so processOk runs instead of a failure.
	 */
	private static final int CODE_VISIT_ALREADY_FINISHED = 410;
	/**
	 * May be null; each notify method checks it before calling.
	 */
	private final IReportSenderCallback callback;

	public VisitSender(IReportSenderCallback callback) {
		this.callback = callback;
	}

	public void uploadVisit(IVisit visit) {
		// A nonzero id was assigned earlier by processOk or the 409 branch. Zero means the server
		// has not seen this visit yet.
		if (visit.getId() != 0) {
			updateBaseVisit(visit);
		} else {
			sendBaseVisit(visit);
		}
	}

	private void notifyStarted() {
		Logger.info(TAG, "notify start sending...");
		if (callback != null) {
			callback.onStarted();
		}
	}

	private void notifySuccess() {
		Logger.info(TAG, "notify sending successful");
		if (callback != null) {
			callback.onSentSuccessful();
		}
	}

	private void notifyFailed() {
		Logger.info(TAG, "notify sending failed");
		if (callback != null) {
			callback.onSentFailed();
		}
	}

	private void sendBaseVisit(IVisit visit) {
		try {
			// On the 409 path, updateBaseVisit calls notifyStarted again, so onStarted can fire
			// twice for one upload.
			notifyStarted();
			String jsonAnswer = App.network().sendVisit(visit);
			VisitAnswer visitAnswer = App.gson().fromJson(jsonAnswer, VisitAnswer.class);
			if (visitAnswer.isOk()) {
				processOk(visit, visitAnswer);
			} else {
				processFail(visit, visitAnswer);
			}
		} catch (MstServerException e) {
			e.printStackTrace();
			VisitAnswer visitAnswer = e.getDefaultMstAnswer(VisitAnswer.class);
			// Example: the create returns 409 with visit id 57, so the id becomes 57 and
			// updateBaseVisit runs. That path has no 409 branch, so there is no further retry.
			if (visitAnswer.getHTTPCode() == CODE_VISIT_ALREADY_CREATED) {
				Logger.info(TAG, "this visit already exists, updating...");
				visit.setId(visitAnswer.getVisitId());
				updateBaseVisit(visit);
			} else {
				processFail(visit, visitAnswer);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException message is tried as a JSON answer; if it does not parse, only
			// notifyFailed runs.
			processFail(visit, e.getMessage());
		} catch (SessionCreateException e) {
			// A session failure skips processFail entirely, so there is no 410 check and no error
			// is stored on the visit.
			Logger.exception(TAG, "failed to create session", e);
			notifyFailed();
		}
	}

	private void updateBaseVisit(IVisit visit) {
		try {
			notifyStarted();
			String jsonAnswer = App.network().updateVisit(visit);
			VisitAnswer visitAnswer = App.gson().fromJson(jsonAnswer, VisitAnswer.class);
			if (visitAnswer.isOk()) {
				processOk(visit, visitAnswer);
			} else {
				processFail(visit, visitAnswer);
			}
		} catch (MstServerException e) {
			e.printStackTrace();
			// Unlike create, a 409 here is treated as an ordinary failure.
			VisitAnswer visitAnswer = e.getDefaultMstAnswer(VisitAnswer.class);
			processFail(visit, visitAnswer);
		} catch (IOException e) {
			e.printStackTrace();
			processFail(visit, e.getMessage());
		} catch (SessionCreateException e) {
			Logger.exception(TAG, "failed to create session", e);
			notifyFailed();
		}
	}

	private void processOk(IVisit visit, VisitAnswer visitAnswer) {
		// The id is set before the database update so the stored record and the saved photos share
		// the server id.
		visit.setId(visitAnswer.getVisitId());
		visit.setDeliveredBody();
		ReportDataBase.update(visit, false);
		visit.savePhotos(visitAnswer.getVisitId());
		notifySuccess();
		App.getAnalytics().logReport(visit);
	}

	private void processFail(IVisit visit, String jsonAnswer) {
		try {
			// Any exception from parsing, or from the nested processFail, falls back to
			// notifyFailed.
			VisitAnswer visitAnswer = DefaultMstAnswer.fromJson(jsonAnswer, VisitAnswer.class);
			processFail(visit, visitAnswer);
		} catch (Exception e) {
			notifyFailed();
		}
	}

	private void processFail(IVisit visit, VisitAnswer visitAnswer) {
		// For a 410 answer, processOk takes the visit id from the same answer.
		if (isRepeatedVisit(visitAnswer)) {
			processOk(visit, visitAnswer);
		} else {
			notifyFailed();
			if (visitAnswer == null) {
				Logger.error(TAG, "send report failed");
			} else {
				// The error list is written to the visit and persisted only in the field inspector
				// flavor and only for HTTP 400. Other failures are logged without changing the
				// stored visit.
				if (App.getInstance().isFieldInspectorFlavor() &&
						visitAnswer.getHTTPCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
					visit.setSentError(Arrays.toString(visitAnswer.getErrors()));
					ReportDataBase.update(visit, false);
				}
				Logger.error(TAG, "send report failed: " + visitAnswer.getStatus());
				Logger.error(TAG, "send report errors: " + Arrays.toString(visitAnswer.getErrors()));
			}
		}
	}

	private boolean isRepeatedVisit(VisitAnswer visitAnswer) {
		// A null answer is never a repeat, so it goes to the failure branch.
		return visitAnswer != null && visitAnswer.getHTTPCode() == CODE_VISIT_ALREADY_FINISHED;
	}

	public interface IReportSenderCallback {
		void onStarted();

		void onSentSuccessful();

		void onSentFailed();
	}
}
