/*
 * Turns server responses into the app's data objects: interviews with their question items and
 * update logs, job listings filtered by type and by excluded ids, candidate applications, employer
 * openings, interview templates, candidate profiles and messages. All methods are static and the
 * class has no fields, so no state is shared between calls. List parsers walk a JSON array or a
 * map's "records" list and hand each element to a single-object parser, so one element's failure
 * either drops that record or aborts the whole call, depending on where the exception is caught.
 * Several job parsers take a record whose "title" entry is itself JSON text and parse it a second
 * time. Most keys are optional and copied only when present; many numbers arriving as text are
 * parsed with a default kept when parsing fails.
 */
package com.lordeza.app;

import android.content.Context;
import android.util.Log;

import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewLogDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.database.dataobject.EmployerOpeningDO;
import com.lordeza.app.database.dataobject.JobApplicant;
import com.lordeza.app.database.dataobject.MessageDO;
import com.lordeza.app.database.dataobject.OpeningApplicationDO;
import com.lordeza.app.database.dataobject.OpeningTemplateDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers live here; each call builds fresh objects from its arguments, so calls can
 * run in any order.
 */
public class JSONUtil {
	/**
	 * Parses a single interview question/answer JSON object.
	 */
	public static CandiInterviewQADO jsonToCandidateInterviewQA(
			JSONObject candidateInterviewQA) throws JSONException {
		// creating new candidate interviewQA object
		CandiInterviewQADO candiInterviewQA = new CandiInterviewQADO();
		// Each key is copied only when present, so an absent key leaves that field at its
		// CandiInterviewQADO default instead of throwing.
		if (candidateInterviewQA.has("id")) {
			candiInterviewQA.id = candidateInterviewQA.getString("id");
		}
		if (candidateInterviewQA.has("status")) {
			// getInt throws JSONException when status can't be read as a number, which aborts this
			// item and also any interview being parsed around it.
			candiInterviewQA.status = candidateInterviewQA.getInt("status");
		}
		if (candidateInterviewQA.has("minimum_marks")) {
			candiInterviewQA.minimum_marks = candidateInterviewQA
					.getString("minimum_marks");
		}
		if (candidateInterviewQA.has("full_marks")) {
			candiInterviewQA.full_marks = candidateInterviewQA
					.getString("full_marks");
		}
		if (candidateInterviewQA.has("tags")) {
			candiInterviewQA.tags = candidateInterviewQA.getString("tags");
		}
		if (candidateInterviewQA.has("qtimed")) {
			candiInterviewQA.qtimed = candidateInterviewQA.getString("qtimed");
		}
		if (candidateInterviewQA.has("qtitle")) {
			candiInterviewQA.qtitle = candidateInterviewQA.getString("qtitle");
		}
		if (candidateInterviewQA.has("updated")) {
			candiInterviewQA.updated = candidateInterviewQA
					.getString("updated");
		}
		if (candidateInterviewQA.has("timer")) {
			candiInterviewQA.timer = candidateInterviewQA.getString("timer");
		}
		if (candidateInterviewQA.has("ainput")) {
			candiInterviewQA.ainput = candidateInterviewQA.getString("ainput");
		}
		if (candidateInterviewQA.has("companyid")) {
			candiInterviewQA.companyid = candidateInterviewQA
					.getString("companyid");
		}
		if (candidateInterviewQA.has("creatorid")) {
			candiInterviewQA.creatorid = candidateInterviewQA
					.getString("creatorid");
		}
		if (candidateInterviewQA.has("qinput")) {
			candiInterviewQA.qinput = candidateInterviewQA.getString("qinput");
		}
		if (candidateInterviewQA.has("qdesc")) {
			candiInterviewQA.qdesc = candidateInterviewQA.getString("qdesc");
		}
		if (candidateInterviewQA.has("answer")) {
			candiInterviewQA.answer = candidateInterviewQA.getString("answer");
		}
		if (candidateInterviewQA.has("score")) {
			candiInterviewQA.score = candidateInterviewQA.getString("score");
		}
		if (candidateInterviewQA.has("seen")) {
			// Only "yes", in any letter case, sets qseen to 1; "YES" gives 1, while "no" or an
			// empty string gives 0. When the key is absent, qseen keeps its default.
			String seenstr = candidateInterviewQA.getString("seen");
			if (!Utils.isStringNullOrEmpty(seenstr)
					&& seenstr.equalsIgnoreCase("yes")) {
				candiInterviewQA.qseen = 1;
			} else {
				candiInterviewQA.qseen = 0;
			}
		}
		// The whole item's JSON text is kept in question, so keys not mapped above are still
		// available to later readers.
		candiInterviewQA.question = candidateInterviewQA.toString();
		return candiInterviewQA;
	}
	
	/**
	 * Copies tid, count and round; absent keys keep their defaults, and a count or round that
	 * can't be read as an int throws JSONException to the caller.
	 */
	public static JobApplicant jsonToJobApplicant(JSONObject applicant) throws JSONException {
		JobApplicant applicantDO = new JobApplicant();
		// Both getAutogramJob callers rely on this throwing, not on a null return, to reject a bad
		// applicant entry.
		if(applicant.has("tid")) {
			applicantDO.tid = applicant.getString("tid");
		}
		if(applicant.has("count")) {
			applicantDO.count = applicant.getInt("count");
		}
		if(applicant.has("round")) {
			applicantDO.round = applicant.getInt("round");
		}
		return applicantDO;
	}

	/**
	 * Builds one interview from its JSON: top-level keys, then the questions_answer array through
	 * jsonToCandidateInterviewQA, then the nested details object with defaults, then the updatelog
	 * array. Any JSONException thrown inside, including one from a single question, propagates and
	 * discards the whole interview.
	 */
	public static CandiInterviewDO jsonToCandidateInterview(
			JSONObject candidateInterviewObject) throws JSONException {

		// creating new candidate interview object
		CandiInterviewDO candiInterview = new CandiInterviewDO();
		// The raw text is stored first, so the full interview survives even for keys this method
		// never maps.
		candiInterview.interview = candidateInterviewObject.toString();

		if(candidateInterviewObject.has("status")) {
			int status = candidateInterviewObject.getInt("status");
			candiInterview.interviewStatus = status;
		}
		// parsing basic details
		if (candidateInterviewObject.has("id")) {
			// The id must be read before the questions loop, because each question is stamped with
			// it as interviewId; moving this below the loop would leave every question's
			// interviewId unset.
			candiInterview.id = candidateInterviewObject.getString("id");
		}
		// parsing questions
		candiInterview.questions_answer = new ArrayList<CandiInterviewQADO>();
		// questions_answer is always a list, empty when the key is absent, so readers never see
		// null here.
		if (candidateInterviewObject.has("questions_answer")) {
			JSONArray questionAnswerArray = candidateInterviewObject
					.getJSONArray("questions_answer");
			for (int i = 0; i < questionAnswerArray.length(); i++) {
				JSONObject jsonQA = questionAnswerArray.getJSONObject(i);
				CandiInterviewQADO candiInterviewQA = jsonToCandidateInterviewQA(jsonQA);
				candiInterviewQA.interviewId = candiInterview.id;
				// Because exactly one item is added per pass, index i equals the current size and
				// the add is an append in array order.
				candiInterview.questions_answer.add(i, candiInterviewQA);
			}
		}
		if (candidateInterviewObject.has("updated")) {
			candiInterview.updated = candidateInterviewObject
					.getString("updated");
		}
		if (candidateInterviewObject.has("candidateid")) {
			candiInterview.candidateid = candidateInterviewObject
					.getString("candidateid");
		}
		if (candidateInterviewObject.has("next_interview")) {
			candiInterview.next_interview = candidateInterviewObject
					.getString("next_interview");
		}
		if (candidateInterviewObject.has("prev_interview")) {
			candiInterview.prev_interview = candidateInterviewObject
					.getString("prev_interview");
		}
		if (candidateInterviewObject.has("final_score")) {
			// getDouble throws on a non-numeric final_score, which aborts the whole interview.
			candiInterview.final_score = candidateInterviewObject.getDouble("final_score");
		}
		if (candidateInterviewObject.has("evaluator")) {
			candiInterview.evaluator = candidateInterviewObject.getString("evaluator");
		}
		// parsing interview details
		if (candidateInterviewObject.has("details")) {
			// Every details field below is read only when details exists; without it totaltime
			// stays unset rather than "36000", and thinktime, gracetime, canrerecord, startTime,
			// endTime and opening_type keep their CandiInterviewDO defaults instead of the local
			// defaults chosen here.
			JSONObject interviewObject = candidateInterviewObject
					.getJSONObject("details");
			// totaltime falls back to "36000" both when the key is missing and when it is present
			// but empty.
			if (interviewObject.has("totaltime")) {
				candiInterview.totaltime = interviewObject
						.getString("totaltime");
				if (Utils.isStringNullOrEmpty(candiInterview.totaltime)) {
					candiInterview.totaltime = "36000";
				}
			} else {
				candiInterview.totaltime = "36000";
			}
			if (interviewObject.has("finishby")) {
				candiInterview.finishby = interviewObject.getString("finishby");
			}
			if (interviewObject.has("ismock")) {
				candiInterview.isMock = interviewObject.getInt("ismock");
			}
			if (interviewObject.has("title")) {
				candiInterview.title = interviewObject.getString("title");
			}
			if (interviewObject.has("companyname")) {
				candiInterview.companyname = interviewObject
						.getString("companyname");
			}
			if (interviewObject.has("candiname")) {
				candiInterview.candiname = interviewObject
						.getString("candiname");
			}
			if (interviewObject.has("candipic")) {
				candiInterview.candipic = interviewObject.getString("candipic");
			}
			// starttime arrives as text; "12.5" gives 12.5, while an empty or non-numeric value
			// such as "abc" leaves 0.0 because the NumberFormatException is swallowed.
			double av_st = 0.0;
			if (interviewObject.has("starttime")) {
				try {
					String starttimeStr = interviewObject.getString("starttime");
					if (!Utils.isStringNullOrEmpty(starttimeStr)) {
						av_st = Double.parseDouble(starttimeStr);
					}
				} catch (NumberFormatException e) {
				}
			}
			candiInterview.startTime = av_st;
			// endtime follows the same rule as starttime: absent, empty or unparsable all give
			// 0.0.
			double av_et = 0.0;
			if (interviewObject.has("endtime")) {
				try {
					String endtimeStr = interviewObject.getString("endtime");
					if (!Utils.isStringNullOrEmpty(endtimeStr)) {
						av_et = Double.parseDouble(endtimeStr);
					}
				} catch (NumberFormatException e) {
				}
			}
			candiInterview.endTime = av_et;
			if (interviewObject.has("opening_title")) {
				candiInterview.opening_title = interviewObject.getString("opening_title");
			}
			// A missing opening_type becomes "0", so later comparisons against type strings never
			// meet null when details is present.
			if (interviewObject.has("opening_type")) {
				candiInterview.opening_type = interviewObject.getString("opening_type");
			} else {
				candiInterview.opening_type = "0";
			}
			// thinktime defaults to 20; "45" gives 45, while "" or "4.5" (parseInt rejects
			// decimals) leaves 20.
			int thinktime = 20;
			if (interviewObject.has("thinktime")) {
				try {
					String thinktimeStr = interviewObject.getString("thinktime");
					if (!Utils.isStringNullOrEmpty(thinktimeStr)) {
						thinktime = Integer.parseInt(thinktimeStr);
					}
				} catch (NumberFormatException e) {
				}
			}
			candiInterview.thinktime = thinktime;

			// gracetime defaults to 600 and is parsed the same way as thinktime.
			int gracetime = 600;
			if (interviewObject.has("gracetime")) {
				try {
					String gracetimeStr = interviewObject.getString("gracetime");
					if (!Utils.isStringNullOrEmpty(gracetimeStr)) {
						gracetime = Integer.parseInt(gracetimeStr);
					}
				} catch (NumberFormatException e) {
				}
			}
			candiInterview.gracetime = gracetime;

			// canrerecord defaults to 0, so an absent, empty or unparsable value means 0.
			int canreRecord = 0;
			if (interviewObject.has("canrerecord")) {
				try {
					String canreRecordStr = interviewObject.getString("canrerecord");
					if (!Utils.isStringNullOrEmpty(canreRecordStr)) {
						canreRecord = Integer.parseInt(canreRecordStr);
					}
				} catch (NumberFormatException e) {
				}
			}
			candiInterview.canrerecord = canreRecord;

			// round_number is kept as text; jsonToOpeningTemplates and jsonToOpeningTemplate
			// compare round numbers as strings too.
			if (interviewObject.has("round_number")) {
				candiInterview.round_number = interviewObject.getString("round_number");
			}
			if(interviewObject.has("instructions")) {
				candiInterview.instructions = interviewObject.getString("instructions");	
			}
		}
		// parsing update log
		candiInterview.updatelog = new ArrayList<CandiInterviewLogDO>();
		// updatelog is always a list, empty when the key is absent; each entry copies only action,
		// updated and user when present.
		if (candidateInterviewObject.has("updatelog")) {
			JSONArray updateLogArray = candidateInterviewObject
					.getJSONArray("updatelog");
			for (int i = 0; i < updateLogArray.length(); i++) {
				// getJSONObject throws if an entry is not an object, which aborts the whole
				// interview.
				JSONObject updateLog = updateLogArray.getJSONObject(i);
				CandiInterviewLogDO candiLogDO = new CandiInterviewLogDO();
				if (updateLog.has("action")) {
					candiLogDO.action = updateLog.getString("action");
				}
				if (updateLog.has("updated")) {
					candiLogDO.updated = updateLog.getString("updated");
				}
				if (updateLog.has("user")) {
					candiLogDO.user = updateLog.getString("user");
				}
				// One entry is added per pass, so index i is an append in array order.
				candiInterview.updatelog.add(i, candiLogDO);
			}
		}
		// templateid and opid are read from the top level, not from details, so they are set even
		// when details is missing.
		if(candidateInterviewObject.has("templateid")) {
			candiInterview.templateid = candidateInterviewObject.getString("templateid");
		}
		if(candidateInterviewObject.has("opid")) {
			candiInterview.opId = candidateInterviewObject.getString("opid");
		}
		return candiInterview;
	}

	/**
	 * A null payload gives an empty list. "results" is preferred over "details"; when "results"
	 * exists but is not an array, "details" is not tried and the list is empty. A JSONException
	 * from any element propagates, so one bad interview discards the whole list.
	 */
	public static List<CandiInterviewDO> jsonToCandidateInterviews(JSONObject payload)
			throws JSONException {
		List<CandiInterviewDO> candiInterviews = new ArrayList<CandiInterviewDO>();
		if (payload != null) {
			Object candiInterviewsObj = null;
			if (payload.has("results")) {
				candiInterviewsObj = payload.get("results");
			} else if (payload.has("details")) {
				candiInterviewsObj = payload.get("details");
			}
			// Only a JSONArray is walked; an object or string under the chosen key yields an empty
			// list.
			if (candiInterviewsObj != null && candiInterviewsObj instanceof JSONArray) {
				JSONArray candiInterviewsArray = (JSONArray) candiInterviewsObj;
				for (int i = 0; i < candiInterviewsArray.length(); i++) {
					JSONObject jsonCandidateInterview = candiInterviewsArray
							.getJSONObject(i);
					CandiInterviewDO candiInterview = jsonToCandidateInterview(jsonCandidateInterview);
					// Each pass adds one item, so index i appends in array order.
					candiInterviews.add(i, candiInterview);
				}
			}
		}
		return candiInterviews;
	}

	/**
	 * Same lookup as jsonToCandidateInterviews: "results" before "details", null payload or
	 * non-array value gives an empty list. Each test is parsed as a full interview by
	 * jsonToCandidateInterview, so language tests share CandiInterviewDO and its defaults.
	 */
	public static List<CandiInterviewDO> jsonToCandidateLanguageTests(JSONObject payload)
			throws JSONException {
		List<CandiInterviewDO> candiLanguageTests = new ArrayList<CandiInterviewDO>();
		if (payload != null) {
			Object candiLanguageTestsObj = null;
			if (payload.has("results")) {
				candiLanguageTestsObj = payload.get("results");
			} else if (payload.has("details")) {
				candiLanguageTestsObj = payload.get("details");
			}
			if (candiLanguageTestsObj != null && candiLanguageTestsObj instanceof JSONArray) {
				JSONArray candiLanguageTestsArray = (JSONArray) candiLanguageTestsObj;
				for (int i = 0; i < candiLanguageTestsArray.length(); i++) {
					JSONObject jsonCandidateLanguageTest = candiLanguageTestsArray
							.getJSONObject(i);
					CandiInterviewDO candiLanguageTest = jsonToCandidateInterview(jsonCandidateLanguageTest);
					// Each pass adds one item, so index i appends in array order.
					candiLanguageTests.add(i, candiLanguageTest);
				}
			}
		}
		return candiLanguageTests;
	}
	
	/**
	 * Re-filters jobs already parsed: each item's stored autogramJob text is run again through
	 * getAutogramJob with the new filterType and excludeJobIds. A null or empty input gives an
	 * empty list; excludeJobIds must not be null whenever a job text reaches its exclusion check,
	 * since contains is called on it directly.
	 */
	public static ArrayList<AutoGramJobDO> getAutogramJobsDataSet(List<AutoGramJobDO> tmpagjd, int filterType, List<String> excludeJobIds) {
		ArrayList<AutoGramJobDO> jobList = new ArrayList<AutoGramJobDO>();
		if (tmpagjd == null || tmpagjd.size() <= 0) {
			return jobList;
		}

		// count tracks the list size, so add(count, …) appends and rejected jobs leave no gaps.
		int count = 0;
		for (int i = 0; i < tmpagjd.size(); i++) {
			AutoGramJobDO tmpAG = tmpagjd.get(i);
			// A null return means the job was excluded, failed the type filter, or its stored text
			// didn't parse; any of these simply drops it.
			AutoGramJobDO agjd = getAutogramJob(tmpAG.autogramJob, filterType, excludeJobIds);
			if (agjd != null) {
				jobList.add(count, agjd);
				count++;
			}
		}
		return jobList;
	}
	
	/**
	 * Reads the "records" list from a result map, parses each record's "title" text as job JSON
	 * through getAutogramJob, and keeps the jobs that pass the filter. A null map or a null
	 * excludeJobIds gives an empty list before any record is read.
	 */
	public static ArrayList<AutoGramJobDO> getCandidateRecomendedJobDataSet(Map resultMap, int filterType, List<String> excludeJobIds) {
		ArrayList<AutoGramJobDO> jobList = new ArrayList<AutoGramJobDO>();
		if (resultMap == null) {
			return jobList;
		}
		if (excludeJobIds == null) {
			return jobList;
		}
		int count = 0;
		Object recordsObj = resultMap.get("records");
		// records is used only when it is an ArrayList; any other type or a missing key gives an
		// empty list.
		if (recordsObj != null && recordsObj instanceof ArrayList) {
			ArrayList recordsArr = (ArrayList) recordsObj;
			if (recordsArr != null) {
				for (int i = 0; i < recordsArr.size(); i++) {
					// Each element must be a Map, or the cast throws ClassCastException; a null
					// element is skipped.
					Map tmpRec = (Map) recordsArr.get(i);
					if (tmpRec != null) {
						// A non-null record must carry a title entry, since toString is called on
						// it directly; an empty title makes getAutogramJob return null.
						AutoGramJobDO agjd = getAutogramJob(tmpRec.get("title").toString(), filterType, excludeJobIds);
						if(agjd != null) {
							jobList.add(count, agjd);
							// count advances only for kept jobs, so add(count, …) appends without
							// gaps.
							count++;
						}
					}
				}
			}
		}
		return jobList;
	}

	/**
	 * Parses one job from JSON text and returns it only if it carries companyid and id, its id is
	 * not in excludeJobIds, its jobtype is non-empty and it passes filterType. Malformed text, an
	 * applicant entry that isn't an object, or an unreadable applicant count or round raises
	 * JSONException, which is swallowed so the job is returned as null.
	 */
	public static AutoGramJobDO getAutogramJob(String title, int filterType, List<String> excludeJobIds) {
		if(!Utils.isStringNullOrEmpty(title)) {
			try {
				JSONObject agsObj = new JSONObject(title);
				if(agsObj.has("companyid") && agsObj.has("id")) {
					String companyid = agsObj.getString("companyid");
					String jobid = agsObj.getString("id");
					// Exclusion is an exact, case-sensitive string match on the id and happens
					// before any other field is parsed.
					if(excludeJobIds.contains(jobid)) {
						return null;
					}
					AutoGramJobDO agjd = new AutoGramJobDO();
					agjd.CompanyId = companyid;
					agjd.JobID = jobid;
					if (agsObj.has("companyname")) {
						agjd.Companyname = agsObj.getString("companyname");
					}
					if (agsObj.has("companylogo")) {
						agjd.Companylogo = agsObj.getString("companylogo");
					}
					if (agsObj.has("jobtitle")) {
						agjd.JobTitle = agsObj.getString("jobtitle");
					}
					// A missing jobtype becomes "0", which later passes only filterType 1.
					if (agsObj.has("jobtype")) {
						agjd.JobType = agsObj.getString("jobtype");
					} else {
						agjd.JobType = "0";
					}
					// A jobtype present but empty is rejected here, before the type filter.
					if(Utils.isStringNullOrEmpty(agjd.JobType)) {
						return null;
					}
					if (agsObj.has("joblocation")) {
						agjd.JobLocation = agsObj.getString("joblocation");
					}
					// status is read with get().toString(), so both 3 and "3" give 3; "3.0" or "x"
					// fail parseInt and leave 0.
					int status = 0;
					if (agsObj.has("status")) {
						String statusstr = agsObj.get("status").toString();
						try {
							if (!Utils.isStringNullOrEmpty(statusstr)) {
								status = Integer.parseInt(statusstr);
							}
						} catch (NumberFormatException e) {
						}
					}
					agjd.JobStatus = status;
					// minworkex and maxworkex follow the status rule: int or int text is parsed,
					// anything else leaves 0.
					int minworkex = 0;
					if (agsObj.has("minworkex")) {
						String minworkexstr = agsObj.get("minworkex").toString();
						try {
							if (!Utils.isStringNullOrEmpty(minworkexstr)) {
								minworkex = Integer.parseInt(minworkexstr);
							}
						} catch (NumberFormatException e) {
						}
					}
					agjd.JobMinworkex = minworkex;
					int maxworkex = 0;
					if (agsObj.has("maxworkex")) {
						String maxworkexstr = agsObj.get("maxworkex").toString();
						try {
							if (!Utils.isStringNullOrEmpty(maxworkexstr)) {
								maxworkex = Integer.parseInt(maxworkexstr);
							}
						} catch (NumberFormatException e) {
						}
					}
					agjd.JobMaxworkex = maxworkex;
					if (agsObj.has("creatorid")) {
						agjd.JobCreaterID = agsObj.getString("creatorid");
					}
					// application_deadline accepts a number or numeric text; "1500.5" gives
					// 1500.5, and empty or bad text leaves 0.
					double applicationDeadline = 0;
					if (agsObj.has("application_deadline")) {
						String applicationDeadlineStr = agsObj.get("application_deadline").toString();
						try {
							if (!Utils.isStringNullOrEmpty(applicationDeadlineStr)) {
								applicationDeadline = Double.parseDouble(applicationDeadlineStr);
							}
						} catch (NumberFormatException e) {
						}
					}
					agjd.JobApplicationDeadline = applicationDeadline;
					// JobApplicats is always a list; it stays empty when applicants is missing or
					// is not a JSONArray.
					agjd.JobApplicats = new ArrayList<JobApplicant>();
					if (agsObj.has("applicants")) {
						Object applicantsObj = agsObj.get("applicants");
						if (applicantsObj instanceof JSONArray) {
							JSONArray applicantsdArray = (JSONArray) applicantsObj;
							for (int i = 0; i < applicantsdArray
									.length(); i++) {
								JSONObject applcntObj = applicantsdArray.getJSONObject(i);
								// Each applicant goes through jsonToJobApplicant; a JSONException
								// there reaches the catch below and drops the whole job.
								JobApplicant applObj = jsonToJobApplicant(applcntObj);
								agjd.JobApplicats.add(i, applObj);
							}
						}
					}
					// updated comes from the job JSON itself, whereas getJobDataSet takes Updated
					// from the record's "up" entry instead.
					double updated = 0;
					if (agsObj.has("updated")) {
						String updatedstr = agsObj.get("updated").toString();
						try {
							if (!Utils.isStringNullOrEmpty(updatedstr)) {
								updated = Double.parseDouble(updatedstr);
							}
						} catch (NumberFormatException e) {
						}
					}
					agjd.Updated = updated;
					// The original text is kept so the job can be re-filtered later:
					// getAutogramJobsDataSet feeds autogramJob back into this method.
					agjd.autogramJob = title;

					// keep the job only if its type matches the filter
					if (filterType == 5	&& "5".equalsIgnoreCase(agjd.JobType)) {
						// accepted
					} else if (filterType == 6 && "6".equalsIgnoreCase(agjd.JobType)) {
						// accepted
					} else if (filterType == 4 && "4".equalsIgnoreCase(agjd.JobType)) {
						// accepted
					} else if (filterType == 1) {
						// filterType 1 groups types "0" through "3"; for example jobtype "2" or a
						// defaulted "0" is kept, while "5" is rejected.
						if ("0".equalsIgnoreCase(agjd.JobType) ||
								"1".equalsIgnoreCase(agjd.JobType) ||
								"2".equalsIgnoreCase(agjd.JobType) ||
								"3".equalsIgnoreCase(agjd.JobType)) {
							// accepted
						} else {
							return null;
						}
					} else {
						// Reached when filterType is not 1, 4, 5 or 6, or when a 4, 5 or 6 filter
						// meets a different type; for example filterType 5 with jobtype "6"
						// returns null, and filterType 2 rejects every job.
						return null;
					}
					return agjd;
				}
			} catch (JSONException e) {}
		}
		// Reached for empty text, text lacking companyid or id, or any swallowed JSONException.
		return null;
	}

	/**
	 * Turns "records" from a result map into candidate application entries. Each record's "title"
	 * is JSON text that must contain "user" and "opening" objects; if either is missing or the
	 * text is malformed, the JSONException is swallowed and only that record is dropped. A null
	 * map or a records value that is not an ArrayList gives an empty list.
	 */
	public static ArrayList<CandidateMyJobDO> getCandidateMyJobDataSet(Map resultMap) {
		ArrayList<CandidateMyJobDO> jobList = new ArrayList<CandidateMyJobDO>();
		if (resultMap == null) {
			return jobList;
		}
		int count = 0;
		Object recordsObj = resultMap.get("records");
		if (recordsObj != null && recordsObj instanceof ArrayList) {
			ArrayList recordsArr = (ArrayList) recordsObj;
			if (recordsArr != null) {
				for (int i = 0; i < recordsArr.size(); i++) {
					Map tmpRec = (Map) recordsArr.get(i);
					if (tmpRec != null) {
						// Every non-null record must carry a title entry, since toString is called
						// on it directly.
						String title = tmpRec.get("title").toString();
						// The record's "up" entry supplies Updated: "12.5" gives 12.5, and absent,
						// empty or non-numeric text leaves 0.
						double up = 0;
						if (tmpRec.containsKey("up")) {
							String upstr = tmpRec.get("up").toString();
							try {
								if (!Utils.isStringNullOrEmpty(upstr)) {
									up = Double.parseDouble(upstr);
								}
							} catch (NumberFormatException e) {
							}
						}
						if (!Utils.isStringNullOrEmpty(title)) {
							try {
								JSONObject agsObj = new JSONObject(title);
								JSONObject userObj = agsObj.getJSONObject("user");
								JSONObject openingObj = agsObj.getJSONObject("opening");
								// agjtmpobj collects a condensed copy of the mapped fields; only
								// keys present in the source are written into it.
								JSONObject agjtmpobj = new JSONObject();
								if (userObj != null && openingObj != null) {

									CandidateMyJobDO cmjd = new CandidateMyJobDO();

									if (userObj.has("name")) {
										cmjd.candidateName = userObj.getString("name");
										agjtmpobj.put("name", cmjd.candidateName);
									}
									if (userObj.has("profilepic")) {
										cmjd.profilePic = userObj.getString("profilepic");
										agjtmpobj.put("profilepic", cmjd.profilePic);
									}
									if (userObj.has("applicationid")) {
										cmjd.applicationId = userObj.getString("applicationid");
										agjtmpobj.put("applicationid", cmjd.applicationId);
									}
									// getInt throws when application_status isn't numeric; the
									// catch below then drops the whole record.
									if (userObj.has("application_status")) {
										cmjd.applicationStatus = userObj
												.getInt("application_status");
										agjtmpobj.put("application_status", cmjd.applicationStatus);
									}
									if (userObj.has("userid")) {
										cmjd.userId = userObj.getString("userid");
										agjtmpobj.put("userid", cmjd.userId);
									}
									if (openingObj.has("openingid")) {
										cmjd.JobID = openingObj.getString("openingid");
										agjtmpobj.put("openingid", cmjd.JobID);
									}
									if (openingObj.has("companyid")) {
										cmjd.CompanyId = openingObj.getString("companyid");
										agjtmpobj.put("companyid", cmjd.CompanyId);
									}
									if (openingObj.has("companyname")) {
										cmjd.Companyname = openingObj.getString("companyname");
										agjtmpobj.put("companyname", cmjd.Companyname);
									}
									if (openingObj.has("companylogo")) {
										cmjd.Companylogo = openingObj.getString("companylogo");
										agjtmpobj.put("companylogo", cmjd.Companylogo);
									}
									if (openingObj.has("jobtitle")) {
										cmjd.JobTitle = openingObj.getString("jobtitle");
										agjtmpobj.put("jobtitle", cmjd.JobTitle);
									}
									// A missing jobtype becomes "0" in both the object and the
									// condensed JSON, so the two stay consistent.
									if (openingObj.has("jobtype")) {
										cmjd.JobType = openingObj.getString("jobtype");
										agjtmpobj.put("jobtype", cmjd.JobType);
									} else {
										cmjd.JobType = "0";
										agjtmpobj.put("jobtype", cmjd.JobType);
									}
									if (openingObj.has("joblocation")) {
										cmjd.JobLocation = openingObj.getString("joblocation");
										agjtmpobj.put("joblocation", cmjd.JobLocation);
									}
									cmjd.Updated = up;
									// Unlike getAutogramJob, autogramJob here holds the condensed
									// JSON built above, not the raw title text, so it carries only
									// the copied user and opening keys.
									cmjd.autogramJob = agjtmpobj.toString();
									// count advances only for built entries, so add(count, …)
									// appends without gaps.
									jobList.add(count, cmjd);
									count++;
								}
							} catch (JSONException e) {
							}
						}
					}
				}
			}
		}
		return jobList;
	}

	/**
	 * Parses mixed "records": a title whose JSON has companyid becomes an AutoGramJobDO employer
	 * job; any other title is read as a candidate application with user and opening objects. No
	 * type filter or exclusion list is applied. Because the returned list is typed AutoGramJobDO
	 * and also accepts CandidateMyJobDO entries, callers may receive either type and must check
	 * it.
	 */
	public static ArrayList<AutoGramJobDO> getJobDataSet(Map resultMap) {
		ArrayList<AutoGramJobDO> jobList = new ArrayList<AutoGramJobDO>();
		if (resultMap == null) {
			return jobList;
		}
		int count = 0;
		Object recordsObj = resultMap.get("records");
		if (recordsObj != null && recordsObj instanceof ArrayList) {
			ArrayList recordsArr = (ArrayList) recordsObj;
			if (recordsArr != null) {
				for (int i = 0; i < recordsArr.size(); i++) {
					Map tmpRec = (Map) recordsArr.get(i);
					if (tmpRec != null) {
						// Every non-null record must carry a title entry, since toString is called
						// on it directly.
						String title = tmpRec.get("title").toString();
						// "up" gives the Updated value for both record shapes; absent, empty or
						// unparsable text leaves 0.
						double up = 0;
						if (tmpRec.containsKey("up")) {
							String upstr = tmpRec.get("up").toString();
							try {
								if (!Utils.isStringNullOrEmpty(upstr)) {
									up = Double.parseDouble(upstr);
								}
							} catch (NumberFormatException e) {
							}
						}
						if (!Utils.isStringNullOrEmpty(title)) {
							try {
								JSONObject agsObj = new JSONObject(title);
								//companyid is must
								if(agsObj.has("companyid")) {
									//job
									AutoGramJobDO agjd = new AutoGramJobDO();
									if (agsObj.has("companyid")) {
										agjd.CompanyId = agsObj.getString("companyid");
									}
									if (agsObj.has("companyname")) {
										agjd.Companyname = agsObj.getString("companyname");
									}
									if (agsObj.has("companylogo")) {
										agjd.Companylogo = agsObj.getString("companylogo");
									}
									// Unlike getAutogramJob, id is optional here, so JobID can
									// stay unset.
									if(agsObj.has("id")) {
										agjd.JobID = agsObj.getString("id");
									}
									if (agsObj.has("jobtitle")) {
										agjd.JobTitle = agsObj.getString("jobtitle");
									}
									// A missing jobtype becomes "0"; an empty jobtype is kept as
									// is, since this method has no type filter.
									if (agsObj.has("jobtype")) {
										agjd.JobType = agsObj.getString("jobtype");
									} else {
										agjd.JobType = "0";
									}
									if (agsObj.has("joblocation")) {
										agjd.JobLocation = agsObj.getString("joblocation");
									}
									// status, minworkex, maxworkex and application_deadline use
									// the same text-or-number parsing as getAutogramJob, each
									// defaulting to 0.
									int status = 0;
									if (agsObj.has("status")) {
										String statusstr = agsObj.get("status").toString();
										try {
											if (!Utils.isStringNullOrEmpty(statusstr)) {
												status = Integer.parseInt(statusstr);
											}
										} catch (NumberFormatException e) {
										}
									}
									agjd.JobStatus = status;
									int minworkex = 0;
									if (agsObj.has("minworkex")) {
										String minworkexstr = agsObj.get("minworkex").toString();
										try {
											if (!Utils.isStringNullOrEmpty(minworkexstr)) {
												minworkex = Integer.parseInt(minworkexstr);
											}
										} catch (NumberFormatException e) {
										}
									}
									agjd.JobMinworkex = minworkex;
									int maxworkex = 0;
									if (agsObj.has("maxworkex")) {
										String maxworkexstr = agsObj.get("maxworkex").toString();
										try {
											if (!Utils.isStringNullOrEmpty(maxworkexstr)) {
												maxworkex = Integer.parseInt(maxworkexstr);
											}
										} catch (NumberFormatException e) {
										}
									}
									agjd.JobMaxworkex = maxworkex;
									if (agsObj.has("creatorid")) {
										agjd.JobCreaterID = agsObj.getString("creatorid");
									}
									double applicationDeadline = 0;
									if (agsObj.has("application_deadline")) {
										String applicationDeadlineStr = agsObj.get("application_deadline").toString();
										try {
											if (!Utils.isStringNullOrEmpty(applicationDeadlineStr)) {
												applicationDeadline = Double.parseDouble(applicationDeadlineStr);
											}
										} catch (NumberFormatException e) {
										}
									}
									agjd.JobApplicationDeadline = applicationDeadline;
									// applicants is not read in this branch, so the list is always
									// empty even when the title JSON lists applicants.
									agjd.JobApplicats = new ArrayList<JobApplicant>();
									agjd.Updated = up;
									// The raw title text is kept here, whereas the candidate
									// branch below stores a condensed JSON instead.
									agjd.autogramJob = title;
									jobList.add(count, agjd);
									count++;
								} else {
									//candi
									JSONObject userObj = agsObj.getJSONObject("user");
									// getJSONObject throws when user or opening is absent or not
									// an object; the catch below then drops only this record.
									JSONObject openingObj = agsObj.getJSONObject("opening");
									JSONObject agjtmpobj = new JSONObject();
									if (userObj != null && openingObj != null) {

										CandidateMyJobDO cmjd = new CandidateMyJobDO();

										if (userObj.has("name")) {
											cmjd.candidateName = userObj.getString("name");
											agjtmpobj.put("name", cmjd.candidateName);
										}
										if (userObj.has("profilepic")) {
											cmjd.profilePic = userObj.getString("profilepic");
											agjtmpobj.put("profilepic", cmjd.profilePic);
										}
										if (userObj.has("applicationid")) {
											cmjd.applicationId = userObj.getString("applicationid");
											agjtmpobj.put("applicationid", cmjd.applicationId);
										}
										// A non-numeric application_status throws here and drops
										// the record through the catch below.
										if (userObj.has("application_status")) {
											cmjd.applicationStatus = userObj
													.getInt("application_status");
											agjtmpobj.put("application_status", cmjd.applicationStatus);
										}
										if (userObj.has("userid")) {
											cmjd.userId = userObj.getString("userid");
											agjtmpobj.put("userid", cmjd.userId);
										}
										if (openingObj.has("openingid")) {
											cmjd.JobID = openingObj.getString("openingid");
											agjtmpobj.put("openingid", cmjd.JobID);
										}
										if (openingObj.has("companyid")) {
											cmjd.CompanyId = openingObj.getString("companyid");
											agjtmpobj.put("companyid", cmjd.CompanyId);
										}
										if (openingObj.has("companyname")) {
											cmjd.Companyname = openingObj.getString("companyname");
											agjtmpobj.put("companyname", cmjd.Companyname);
										}
										if (openingObj.has("companylogo")) {
											cmjd.Companylogo = openingObj.getString("companylogo");
											agjtmpobj.put("companylogo", cmjd.Companylogo);
										}
										if (openingObj.has("jobtitle")) {
											cmjd.JobTitle = openingObj.getString("jobtitle");
											agjtmpobj.put("jobtitle", cmjd.JobTitle);
										}
										if (openingObj.has("jobtype")) {
											cmjd.JobType = openingObj.getString("jobtype");
											agjtmpobj.put("jobtype", cmjd.JobType);
										} else {
											cmjd.JobType = "0";
											agjtmpobj.put("jobtype", cmjd.JobType);
										}
										if (openingObj.has("joblocation")) {
											cmjd.JobLocation = openingObj.getString("joblocation");
											agjtmpobj.put("joblocation", cmjd.JobLocation);
										}
										cmjd.Updated = up;
										// autogramJob gets the condensed JSON of the copied keys,
										// as in getCandidateMyJobDataSet.
										cmjd.autogramJob = agjtmpobj.toString();
										// The list accepts this CandidateMyJobDO because it is an
										// AutoGramJobDO, so readers of this list can receive
										// either type.
										jobList.add(count, cmjd);
										count++;
									}
								}
							} catch (JSONException e) {
							}
						}
					}
				}
			}
		}
		return jobList;
	}

	/**
	 * Builds employer openings from the "results" array, stamping each with the current user id
	 * taken from context. A missing message, a results value that isn't an array, an entry without
	 * "id" or a non-numeric value read with getInt or getDouble throws JSONException and aborts
	 * the whole list. Entries whose id is present but empty are logged and skipped.
	 */
	public static List<EmployerOpeningDO> jsonToEmployersOpenings(
			JSONObject candiOpeningObject, Context context) throws JSONException {
		List<EmployerOpeningDO> employerOpenings = new ArrayList<EmployerOpeningDO>();
		// fails with JSONException when the response has no message
		candiOpeningObject.getString("message");
		JSONArray candiOpeningsArray = candiOpeningObject
				.getJSONArray("results"); 
		// context must be non-null; the user id is looked up once and shared by every opening
		// built below.
		String userId = Utils.getUserId(context.getApplicationContext());
		int count = 0;
		for (int i = 0; i < candiOpeningsArray.length(); i++) {
			JSONObject jsonCandiOpening = candiOpeningsArray
					.getJSONObject(i);
			// getString throws when "id" is absent, aborting the whole call, whereas an empty id
			// is only logged and skipped.
			String openingId = jsonCandiOpening.getString("id");
			if (Utils.isStringNullOrEmpty(openingId)) {
				Log.e("autogram",
						"Received an opening with null openingid");
				continue;
			}
			EmployerOpeningDO employerOpeningDO = new EmployerOpeningDO();
			employerOpeningDO.id = openingId;
			employerOpeningDO.user_id = userId;
			employerOpeningDO.status = 0;
			// status is read only when present and non-empty, so "" keeps 0 and 2 gives 2;
			// non-numeric text such as "abc" makes getInt throw.
			if (jsonCandiOpening.has("status")
					&& !Utils.isStringNullOrEmpty(jsonCandiOpening
							.getString("status"))) {
				employerOpeningDO.status = jsonCandiOpening.getInt("status");
			}
			// updated uses the same guard as status: absent or empty keeps 0.
			employerOpeningDO.updated = 0;
			if (jsonCandiOpening.has("updated")
					&& !Utils.isStringNullOrEmpty(jsonCandiOpening
							.getString("updated"))) {
				employerOpeningDO.updated = jsonCandiOpening
						.getDouble("updated");
			}
			if (jsonCandiOpening.has("templates")) {
				JSONArray templateJSONArray = jsonCandiOpening.getJSONArray("templates");
				// templates is stored as the array's JSON text; getJSONArray throws if the value
				// is not an array.
				employerOpeningDO.templates = templateJSONArray.toString();
			}
			if (jsonCandiOpening.has("companyid")) {
				employerOpeningDO.companyid = jsonCandiOpening
						.getString("companyid");
			}
			// Unlike status and updated there is no empty-text guard, so an empty
			// application_deadline makes getDouble throw.
			if (jsonCandiOpening.has("application_deadline")) {
				employerOpeningDO.application_deadline = jsonCandiOpening
						.getDouble("application_deadline");
			}
			if (jsonCandiOpening.has("creatorid")) {
				employerOpeningDO.creatorid = jsonCandiOpening
						.getString("creatorid");
			}
			if (jsonCandiOpening.has("av_desc")) {
				employerOpeningDO.av_desc = jsonCandiOpening
						.getString("av_desc");
			}
			if (jsonCandiOpening.has("details")) {
				JSONObject jsonOpeningDetails = jsonCandiOpening
						.getJSONObject("details");
				// number_of_seats, work_exp_years, ctc and noticeperiod default to "" only when
				// details exists; without details they keep the EmployerOpeningDO defaults.
				employerOpeningDO.number_of_seats = "";
				if (jsonOpeningDetails.has("number_of_seats")) {
					employerOpeningDO.number_of_seats = jsonOpeningDetails
							.getString("number_of_seats");
				}
				employerOpeningDO.work_exp_years = "";
				if (jsonOpeningDetails.has("work_exp_years")) {
					employerOpeningDO.work_exp_years = jsonOpeningDetails
							.getString("work_exp_years");
				}
				if (jsonOpeningDetails.has("companylogo")) {
					employerOpeningDO.companylogo = jsonOpeningDetails
							.getString("companylogo");
				}
				if (jsonOpeningDetails.has("highest_edu")) {
					employerOpeningDO.highest_edu = jsonOpeningDetails
							.getString("highest_edu");
				}
				if (jsonOpeningDetails.has("companyname")) {
					employerOpeningDO.companyname = jsonOpeningDetails
							.getString("companyname");
				}
				if (jsonOpeningDetails.has("skills")) {
					employerOpeningDO.skills = jsonOpeningDetails
							.getString("skills");
				}
				if (jsonOpeningDetails.has("jobtitle")) {
					employerOpeningDO.jobtitle = jsonOpeningDetails
							.getString("jobtitle");
				}
				if (jsonOpeningDetails.has("industry")) {
					employerOpeningDO.industry = jsonOpeningDetails
							.getString("industry");
				}
				if (jsonOpeningDetails.has("show_ctc")) {
					employerOpeningDO.show_ctc = jsonOpeningDetails
							.getString("show_ctc");
				}
				if (jsonOpeningDetails.has("languages")) {
					employerOpeningDO.languages = jsonOpeningDetails
							.getString("languages");
				}
				if (jsonOpeningDetails.has("location")) {
					employerOpeningDO.location = jsonOpeningDetails
							.getString("location");
				}
				employerOpeningDO.ctc = "";
				if (jsonOpeningDetails.has("ctc")) {
					employerOpeningDO.ctc = jsonOpeningDetails.getString("ctc");
				}
				employerOpeningDO.noticeperiod = "";
				if (jsonOpeningDetails.has("noticeperiod")) {
					employerOpeningDO.noticeperiod = jsonOpeningDetails
							.getString("noticeperiod");
				}
				if (jsonOpeningDetails.has("jobdesc")) {
					employerOpeningDO.jobdesc = jsonOpeningDetails
							.getString("jobdesc");
				}
				if (jsonOpeningDetails.has("jobtype")) {
					employerOpeningDO.jobtype = jsonOpeningDetails
							.getString("jobtype");
				}
			}
			// count advances only for built openings, so skipped entries leave no gaps and
			// add(count, …) appends.
			employerOpenings.add(count, employerOpeningDO);
			count++;
		}
		return employerOpenings;
	}

	/**
	 * Builds one entry per element of the "records" array. Numeric fields default to 0 and are
	 * read only when present and non-empty. The "title" entry is JSON text holding "user" and
	 * "opening", each read as text and parsed again. A missing records array or id, an unreadable
	 * number, or malformed nested JSON throws JSONException and aborts the whole list.
	 */
	public static List<OpeningApplicationDO> jsonToOpeningApplications(JSONObject oaJSON)
			throws JSONException {

		List<OpeningApplicationDO> openingApplications = new ArrayList<OpeningApplicationDO>();

		JSONArray openingApplicationsJSONArray = oaJSON.getJSONArray("records");
		int count = 0;
		for(int i = 0; i < openingApplicationsJSONArray.length(); i ++) {
			JSONObject openingApplicationJSONObject = openingApplicationsJSONArray.getJSONObject(i);
			// getString throws when "id" is absent; an empty id is only logged and skipped.
			String applicationId = openingApplicationJSONObject.getString("id");
			if (Utils.isStringNullOrEmpty(applicationId)) {
				Log.e("autogram",
						"Received an application with null applicationid");
				continue;
			}

			OpeningApplicationDO openingApplicationDO = new OpeningApplicationDO();
			openingApplicationDO.id = applicationId;
			openingApplicationDO.noticeperiod = 0;
			// noticeperiod and experience are ints: "" keeps 0, "30" gives 30, and non-numeric
			// text makes getInt throw.
			if (openingApplicationJSONObject.has("noticeperiod")
					&& !Utils.isStringNullOrEmpty(openingApplicationJSONObject
							.getString("noticeperiod"))) {
				openingApplicationDO.noticeperiod = openingApplicationJSONObject.getInt("noticeperiod");
			}
			openingApplicationDO.experience = 0;
			if (openingApplicationJSONObject.has("experience")
					&& !Utils.isStringNullOrEmpty(openingApplicationJSONObject
							.getString("experience"))) {
				openingApplicationDO.experience = openingApplicationJSONObject.getInt("experience");
			}
			openingApplicationDO.updated = 0;
			// updated is read from the "up" key, not "updated".
			if (openingApplicationJSONObject.has("up")
					&& !Utils.isStringNullOrEmpty(openingApplicationJSONObject
							.getString("up"))) {
				openingApplicationDO.updated = openingApplicationJSONObject.getDouble("up");
			}
			openingApplicationDO.cur_ctc = 0;
			if (openingApplicationJSONObject.has("cur_ctc")
					&& !Utils.isStringNullOrEmpty(openingApplicationJSONObject
							.getString("cur_ctc"))) {
				openingApplicationDO.cur_ctc = openingApplicationJSONObject.getDouble("cur_ctc");
			}
			openingApplicationDO.pref_ctc = 0;
			if (openingApplicationJSONObject.has("pref_ctc")
					&& !Utils.isStringNullOrEmpty(openingApplicationJSONObject
							.getString("pref_ctc"))) {
				openingApplicationDO.pref_ctc = openingApplicationJSONObject.getDouble("pref_ctc");
			}
			openingApplicationDO.dob = 0;
			if (openingApplicationJSONObject.has("dob")
					&& !Utils.isStringNullOrEmpty(openingApplicationJSONObject
							.getString("dob"))) {
				openingApplicationDO.dob = openingApplicationJSONObject.getDouble("dob");
			}

			if(openingApplicationJSONObject.has("title")) {
				String agsStr = openingApplicationJSONObject.getString("title");
				if(!Utils.isStringNullOrEmpty(agsStr)) {
					// The title text is parsed as a fresh JSON object; malformed text throws and
					// aborts the whole list.
					JSONObject agsJson = new JSONObject(agsStr);
					if(agsJson.has("user")) {
						// getString followed by new JSONObject accepts user either as a nested
						// object or as text holding JSON, since the object form is turned into its
						// JSON text first.
						String userInfoStr = agsJson.getString("user");
						JSONObject userInfoJson = new JSONObject(userInfoStr);
						if(userInfoJson.has("name")) {
							openingApplicationDO.name = userInfoJson.getString("name");
						}
						double agscore = 0;
						if(userInfoJson.has("agscore")) {
							String agscorStr = userInfoJson.getString("agscore");
							// agscore stays 0 when absent, empty or "None" in any letter case;
							// "72.5" gives 72.5, and unparsable text such as "high" also leaves 0.
							if(!(Utils.isStringNullOrEmpty(agscorStr) || agscorStr.equalsIgnoreCase("None"))) {
								try {
									agscore = Double.parseDouble(agscorStr);
								} catch (NumberFormatException e) {
								}
							}
						}
						openingApplicationDO.agscore = agscore;
						openingApplicationDO.application_status = 0;
						// An empty application_status keeps 0; non-numeric text makes getInt
						// throw.
						if (userInfoJson.has("application_status")
								&& !Utils
										.isStringNullOrEmpty(userInfoJson
												.getString("application_status"))) {
							openingApplicationDO.application_status = userInfoJson
									.getInt("application_status");
						}
						if(userInfoJson.has("userid")) {
							openingApplicationDO.userid = userInfoJson.getString("userid");
						}
						if(userInfoJson.has("tagline")) {
							openingApplicationDO.tagline = userInfoJson.getString("tagline");
						}
						if(userInfoJson.has("profilepic")) {
							openingApplicationDO.profilepic = userInfoJson.getString("profilepic");
						}
					}
					if(agsJson.has("opening")) {
						String openingStr = agsJson.getString("opening");
						// opening is read the same way as user: as text, then parsed again.
						JSONObject openingJson = new JSONObject(openingStr);
						if(openingJson.has("companyname")) {
							openingApplicationDO.companyname = openingJson.getString("companyname");
						}
						if(openingJson.has("joblocation")) {
							openingApplicationDO.joblocation = openingJson.getString("joblocation");
						}
						if(openingJson.has("companyid")) {
							openingApplicationDO.companyid = openingJson.getString("companyid");
						}
						if(openingJson.has("application_id")) {
							// The opening's application_id goes to applicationid, separate from
							// the record's own id stored above.
							openingApplicationDO.applicationid = openingJson.getString("application_id");
						}
						if(openingJson.has("openingid")) {
							openingApplicationDO.openingid = openingJson.getString("openingid");
						}
						if(openingJson.has("jobtitle")) {
							openingApplicationDO.jobtitle = openingJson.getString("jobtitle");
						}
					}
				}
			}
			// count advances only for kept applications, so add(count, …) appends.
			openingApplications.add(count, openingApplicationDO);
			count++;
		}
		return openingApplications;
	}

	/**
	 * Returns null when the response has no "details"; otherwise builds a CandidateDO from details
	 * and its basic_details. Apart from the keys guarded by has or opt, every key read below is
	 * required: get, getString, getJSONObject and getDouble throw JSONException when the key is
	 * absent, aborting the parse. Numeric text is parsed with defaults kept on failure.
	 */
	public static CandidateDO jsonToCandidateInfo(JSONObject candidateInfoObject) throws JSONException {
		//setting Email verified.
		int userEmailverified = -1;
		// isemailverified comes from the response's top level, not from details; "1" gives 1,
		// while absent or non-numeric text such as "yes" leaves -1. It is applied near the end.
		if (candidateInfoObject.has("isemailverified")) {
			Object isEmailVerifiedObj = candidateInfoObject.get("isemailverified");
			if (isEmailVerifiedObj != null) {
				String isEmailVerified = isEmailVerifiedObj.toString();
				if (!Utils.isStringNullOrEmpty(isEmailVerified)) {
					try {
						userEmailverified = Integer.parseInt(isEmailVerified);
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		// creating new candidate object
		CandidateDO can = null;
		if (candidateInfoObject.has("details")) {
			can = new CandidateDO();
			// parsing basic details
			JSONObject basicCandidateObject = candidateInfoObject
					.getJSONObject("details");
			// details must carry id and basic_details, and basic_details must carry name,
			// designation and cur_loc, or the parse aborts with JSONException.
			can.setCandidate_user_id(basicCandidateObject.getString("id"));
			JSONObject basicDetailsObject = basicCandidateObject
					.getJSONObject("basic_details");
			can.setCandidate_name(basicDetailsObject.getString("name"));
			can.setCandidate_designation(basicDetailsObject
					.getString("designation"));
			can.setCandidate_current_location(basicDetailsObject
					.getString("cur_loc"));

			if (basicDetailsObject.has("aadhaar")) {
				can.setCandidate_aadhar(basicDetailsObject.getString("aadhaar"));
			}

			if (basicDetailsObject.has("skypeid")) {
				can.setCandidate_skype(basicDetailsObject.getString("skypeid"));
			}

			// work_ex_years is required; "3.5" gives 3.5f, while empty or unparsable text leaves
			// -1.
			Object workExObj = basicDetailsObject.get("work_ex_years");
			float fworkEx = -1f;
			if (workExObj != null) {
				String workEx = workExObj.toString();
				if (!Utils.isStringNullOrEmpty(workEx)) {
					try {
						fworkEx = Float.parseFloat(workEx);
					} catch (NumberFormatException e) {
					}
				}
			}
			can.setCandidate_work_exp_years(fworkEx);

			// cur_ctc is required; empty or unparsable text leaves 0.
			Object curctcObj = basicDetailsObject.get("cur_ctc");
			float fcurCtc = 0f;
			if (curctcObj != null) {
				String curCtc = curctcObj.toString();
				if (!Utils.isStringNullOrEmpty(curCtc)) {
					try {
						fcurCtc = Float.parseFloat(curCtc);
					} catch (NumberFormatException e) {
					}
				}
			}
			can.setCandidate_current_ctc(fcurCtc);

			// parsing other details

			// parsing profile_pic
			Object profilePic = basicDetailsObject.get("profilepic");
			if (profilePic != null) {
				String profilePicStr = profilePic.toString();
				if (!Utils.isStringNullOrEmpty(profilePicStr)) {
					can.setCandidate_profile_pic_url(profilePicStr);
				}
			}
			// parsing tag_line
			Object tagline = basicDetailsObject.get("tagline");
			if (tagline != null) {
				String taglineStr = tagline.toString();
				if (!Utils.isStringNullOrEmpty(taglineStr)) {
					can.setCandidate_tagline(taglineStr);
				}
			}
			// parsing date of birth
			Object dob = basicDetailsObject.get("dob");
			if (dob != null) {
				String dobStr = dob.toString();
				if (!Utils.isStringNullOrEmpty(dobStr)) {
					can.setCandidate_dob(dobStr);
				}
			}
			// parsing gender
			Object gender = basicDetailsObject.get("gender");
			// gender is set even when its text is empty, unlike most neighbouring fields.
			if (gender != null) {
				String genderStr = gender.toString();
				can.setCandidate_gender(genderStr);
			}
			// parsing hometown
			Object hometown = basicDetailsObject.get("hometown");
			if (hometown != null) {
				String hometownStr = hometown.toString();
				if (!Utils.isStringNullOrEmpty(hometownStr)) {
					can.setCandidate_homeTown(hometownStr);
				}
			}
			// parsing pincode
			Object pincode = basicDetailsObject.get("pincode");
			if (pincode != null) {
				String pincodeStr = pincode.toString();
				if (!Utils.isStringNullOrEmpty(pincodeStr)) {
					can.setCandidate_pinCode(pincodeStr);
				}
			}
			// parsing email
			Object email = basicDetailsObject.get("email");
			if (email != null) {
				String emailStr = email.toString();
				if (!Utils.isStringNullOrEmpty(emailStr)) {
					can.setCandidate_email(emailStr);
				}
			}
			// parsing mobile
			Object mobile = basicDetailsObject.get("mobile");
			if (mobile != null) {
				String mobileStr = mobile.toString();
				if (!Utils.isStringNullOrEmpty(mobileStr)) {
					can.setCandidate_mobile(mobileStr);
				}
			}

			// parsing marital_status
			Object marital_status = basicDetailsObject.get("marital_status");
			// marital_status, like gender, is set even when empty.
			if (marital_status != null) {
				String maritalStatusStr = marital_status.toString();
				can.setCandidate_marital_status(maritalStatusStr);
			}
			// parsing permanentAddress
			Object permanentAddress = basicDetailsObject.get("address");
			if (permanentAddress != null) {
				String addressStr = permanentAddress.toString();
				if (!Utils.isStringNullOrEmpty(addressStr)) {
					can.setCandidate_permanentAddress(addressStr);
				}
			}
			Object industrySelection = basicDetailsObject.get("industry");
			if(industrySelection != null) {
				String industrySelectionStr = industrySelection.toString();
				if(!Utils.isStringNullOrEmpty(industrySelectionStr)) {
					can.setCandidate_industry(industrySelectionStr);
				}
			}
			// opt returns null instead of throwing, so noticeperiod is the one optional key in
			// this group.
			Object noticeperiod = basicDetailsObject.opt("noticeperiod");
			if(noticeperiod != null) {
				String noticeperiodStr = noticeperiod.toString();
				if(!Utils.isStringNullOrEmpty(noticeperiodStr)) {
					can.setCandidate_noticeperiod(noticeperiodStr);
				}
			}
			Object highest_edu = basicDetailsObject.get("highest_edu");
			if(highest_edu != null) {
				String highest_eduStr = highest_edu.toString();
				if(!Utils.isStringNullOrEmpty(highest_eduStr)) {
					can.setCandidate_highest_edu(highest_eduStr);
				}
			}
			Object pref_loc = basicDetailsObject.get("pref_loc");
			if(pref_loc != null) {
				String pref_locStr = pref_loc.toString();
				if(!Utils.isStringNullOrEmpty(pref_locStr)) {
					can.setCandidate_preferred_location(pref_locStr);
				}
			}
			// pref_ctc is required; empty or unparsable text still sets expected ctc, to 0.
			Object pref_ctc = basicDetailsObject.get("pref_ctc");
			float ffpref_ctc = 0f;
			if(pref_ctc != null) {
				String pref_ctcStr = pref_ctc.toString();
				if(!Utils.isStringNullOrEmpty(pref_ctcStr)) {
					try {
						ffpref_ctc = Float.parseFloat(pref_ctcStr);
					} catch (NumberFormatException e) {
					}
				}
				can.setCandidate_expected_ctc(ffpref_ctc);
			}

			// parsing video profile
			Object videoProfile = basicCandidateObject.get("videoprofile");
			if (videoProfile != null) {
				String videoProfileStr = videoProfile.toString();
				if (!Utils.isStringNullOrEmpty(videoProfileStr)) {
					can.setCandidate_video_profile(videoProfileStr);
				}
			}
			double autogramscore = 0;
			Object autogramscoreObj = basicCandidateObject.get("autogramscore");
			if (autogramscoreObj != null) {
				// getDouble throws on a non-numeric autogramscore; the value is narrowed to float.
				autogramscore = basicCandidateObject.getDouble("autogramscore");
				can.setCandidate_autogram_score((float) autogramscore);
			}
			if (basicCandidateObject.has("extra_curr")) {
				Object extra_curr = basicCandidateObject.get("extra_curr");
				// Each of these nested values is turned into text by Utils.jsonToString with its
				// key name and stored only when the result is non-empty.
				String extra_currarr = Utils.jsonToString(extra_curr, "extra_curr");
				if (!Utils.isStringNullOrEmpty(extra_currarr)) {
					can.setCandidate_extra_curr(extra_currarr);
				}
			}
			if (basicCandidateObject.has("skills")) {
				Object skillsObj = basicCandidateObject.get("skills");
				String skills = Utils.jsonToString(skillsObj, "skills");
				if (!Utils.isStringNullOrEmpty(skills)) {
					can.setCandidate_skills(skills);
				}
			}
			if (basicCandidateObject.has("languages")) {
				Object langObj = basicCandidateObject.get("languages");
				String languagesArray = Utils.jsonToString(langObj, "languages");
				if (!Utils.isStringNullOrEmpty(languagesArray)) {
					can.setCandidate_languages(languagesArray);
				}
			}
			if (basicCandidateObject.has("profile_questions")) {
				Object proObj = basicCandidateObject
						.get("profile_questions");
				String profileObject = Utils.jsonToString(proObj, "profile_questions");
				if(!Utils.isStringNullOrEmpty(profileObject)) {
					can.setCandidate_profile_questions(profileObject);
				}
			}
			if(basicCandidateObject.has("psychometricquestions")) {
				// psychometricquestions is read as text and stored only when non-empty.
				String psyco = basicCandidateObject
						.getString("psychometricquestions");
				if(!Utils.isStringNullOrEmpty(psyco)) {
					can.setCandidate_psychometric_questions(psyco);
				}
			}
			if (basicCandidateObject.has("work_ex")) {
				Object workexArray = basicCandidateObject.get("work_ex");
				String workex = Utils.jsonToString(workexArray, "work_ex");
				if (!Utils.isStringNullOrEmpty(workex)) {
					can.setCandidate_work_ex(workex);
				}
			}
			if (basicCandidateObject.has("education")) {
				Object eduArray = basicCandidateObject.get("education");
				String eduArr = Utils.jsonToString(eduArray, "education");
				if (!Utils.isStringNullOrEmpty(eduArr)) {
					can.setCandidate_education(eduArr);
				}
			}
			if (basicCandidateObject.has("updated")) {
				String updated = basicCandidateObject.getString("updated");
				if (updated != null) {
					can.setCandidate_updated(updated);
				}
			}
			// The top-level email flag parsed at the start is stored here, -1 when unknown.
			can.setCandidate_isEmailVerified(userEmailverified);
			// vLength defaults to -1 and is parsed only when the text passes
			// Utils.isStringNumeric; the int cast truncates, so "42.9" gives 42. A present
			// autogramscorejson that is not an object makes getJSONObject throw.
			double vLength = -1f;
			if (basicCandidateObject.has("autogramscorejson")) {
				JSONObject ascoreJSON = basicCandidateObject.getJSONObject("autogramscorejson");
				if(ascoreJSON.has("vlength")) {
					String vLengthStr = ascoreJSON.getString("vlength");
					if(!Utils.isStringNullOrEmpty(vLengthStr) && Utils.isStringNumeric(vLengthStr)) {
						try {
							vLength = Double.parseDouble(vLengthStr);
						} catch (NumberFormatException e) {
						}
					}
				}
			}
			can.setCandidate_vLength((int)vLength);
		}
		return can;
	}


	public static List<OpeningTemplateDO> jsonToOpeningTemplates(JSONObject responseJSON, String roundNumber) throws JSONException {
		List<OpeningTemplateDO> openingTemplates = new ArrayList<OpeningTemplateDO>();
		// An empty roundNumber returns an empty list without reading the response.
		if(Utils.isStringNullOrEmpty(roundNumber)) {
			return openingTemplates;
		}
		// The "details" array is required; getJSONArray throws when it is missing or not an array.
		JSONArray openingTemplatesJSONArray = responseJSON.getJSONArray("details");
		int count = 0;
		for(int i = 0; i < openingTemplatesJSONArray.length(); i ++) {
			JSONObject openingTemplateJSONObject =openingTemplatesJSONArray.getJSONObject(i);
			// getString throws when "id" is absent; an empty id is logged and skipped.
			String templateId = openingTemplateJSONObject.getString("id");
			if (Utils.isStringNullOrEmpty(templateId)) {
				Log.e("autogram",
						"Received an template with null templateId");
				continue;
			}

			OpeningTemplateDO openingTemplateDO = new OpeningTemplateDO();
			openingTemplateDO.templateId = templateId;
			openingTemplateDO.status = 0;
			// status is read only when present and non-empty; anything else keeps 0.
			if (openingTemplateJSONObject.has("status")
					&& !Utils.isStringNullOrEmpty(openingTemplateJSONObject
							.getString("status"))) {
				openingTemplateDO.status = openingTemplateJSONObject.getInt("status");
			}

			// Only status 1 templates are kept; for roundNumber "2", a status 0 template is
			// dropped whatever its round.
			if (openingTemplateDO.status == 1) {
				if (openingTemplateJSONObject.has("opid")) {
					openingTemplateDO.openingId = openingTemplateJSONObject.getString("opid");
				}

				openingTemplateDO.updated = 0;
				if (openingTemplateJSONObject.has("updated")
						&& !Utils
						.isStringNullOrEmpty(openingTemplateJSONObject
								.getString("updated"))) {
					openingTemplateDO.updated = openingTemplateJSONObject.getDouble("updated");
				}
				// The round check below runs only when details exists, so a status 1 template
				// without details is kept whatever its round.
				if(openingTemplateJSONObject.has("details")) {
					JSONObject detailsJSONObject = openingTemplateJSONObject.getJSONObject("details");
					if(detailsJSONObject.has("title")) {
						openingTemplateDO.title = detailsJSONObject.getString("title");
					}
					if(detailsJSONObject.has("companyname")) {
						openingTemplateDO.companyname = detailsJSONObject.getString("companyname");
					}
					if(detailsJSONObject.has("finishby")) {
						openingTemplateDO.finishedBy = detailsJSONObject.getString("finishby");
					}
					if(detailsJSONObject.has("round_number")) {
						openingTemplateDO.round_number = detailsJSONObject.getString("round_number");
					}
					// Rounds compare as text, ignoring case; with roundNumber "2", details round
					// "2" is kept, while "3" or a missing round is skipped.
					if(Utils.isStringNullOrEmpty(openingTemplateDO.round_number)
							|| !openingTemplateDO.round_number.equalsIgnoreCase(roundNumber)) {
						continue;
					}
				}
				// count advances only for kept templates, so add(count, …) appends.
				openingTemplates.add(count, openingTemplateDO);
				count++;
			}
		}
		return openingTemplates;
	}

	/**
	 * Returns the first entry in the array whose round_number equals roundNumber (ignoring case)
	 * and whose id is non-empty, or null when roundNumber is empty, the array is null or empty, or
	 * no entry qualifies. Unlike jsonToOpeningTemplates, status is not checked and title,
	 * companyname and finishby are read from the entry itself, not from a details object.
	 */
	public static OpeningTemplateDO
	jsonToOpeningTemplate(JSONArray responseJSARR, String roundNumber)
			throws JSONException {
		if (Utils.isStringNullOrEmpty(roundNumber)) {
			return null;
		}
		if (responseJSARR == null || responseJSARR.length() <= 0) {
			return null;
		}
		OpeningTemplateDO openingTemplateDO = null;
		for(int i = 0; i < responseJSARR.length(); i ++) {
			JSONObject openingTemplateJSONObject = responseJSARR.getJSONObject(i);
			// only templates of the requested round are considered
			if(!openingTemplateJSONObject.has("round_number")) {
				// Entries without round_number are passed over rather than failing the search.
				continue;
			}
			String roundNum = openingTemplateJSONObject.getString("round_number");
			if(Utils.isStringNullOrEmpty(roundNum)
					|| !roundNum.equalsIgnoreCase(roundNumber)) {
				continue;
			}
			// getString throws when a matching entry lacks "id", aborting the search; an empty id
			// is logged and the search continues.
			String templateId = openingTemplateJSONObject.getString("id");
			if (Utils.isStringNullOrEmpty(templateId)) {
				Log.e("autogram",
						"Received an template with null templateId");
				continue;
			}

			openingTemplateDO = new OpeningTemplateDO();
			openingTemplateDO.templateId = templateId;
			openingTemplateDO.round_number = roundNum;

			if (openingTemplateJSONObject.has("title")) {
				openingTemplateDO.title = openingTemplateJSONObject.getString("title");
			}
			if (openingTemplateJSONObject.has("companyname")) {
				openingTemplateDO.companyname = openingTemplateJSONObject.getString("companyname");
			}
			if (openingTemplateJSONObject.has("finishby")) {
				openingTemplateDO.finishedBy = openingTemplateJSONObject.getString("finishby");
			}
			// The first qualifying entry wins; later matches are never read.
			break;
		}
		return openingTemplateDO;
	}

	/**
	 * Builds messages from the "results" array, stamping each with the current user id from
	 * context. Entries without "mjson" are skipped; inside mjson, a missing "mid" throws and
	 * aborts the whole list, while an empty mid is logged and skipped. status and updated default
	 * to 0 and are read only when present and non-empty.
	 */
	public static List<MessageDO> jsonToMessages(JSONObject responseJSON, Context context) throws JSONException {
		List<MessageDO> messages = new ArrayList<MessageDO>();
		// fails with JSONException when the response has no message
		responseJSON.getString("message");
		JSONArray messagesJSONArray = responseJSON.getJSONArray("results");
		// context must be non-null; the user id is looked up once and shared by every message.
		String userId = Utils.getUserId(context.getApplicationContext());
		int count = 0;
		for(int i = 0; i < messagesJSONArray.length(); i ++) {
			JSONObject messageJSONObject = messagesJSONArray.getJSONObject(i);
			if(!messageJSONObject.has("mjson")) {
				continue;
			}
			// mjson must be an object; getJSONObject throws otherwise, aborting the list.
			JSONObject messageInfoJSONObject = messageJSONObject.getJSONObject("mjson");
			String messageId = messageInfoJSONObject.getString("mid");
			if (Utils.isStringNullOrEmpty(messageId)) {
				Log.e("autogram",
						"Received an message with null mid");
				continue;
			}
			MessageDO messageDO = new MessageDO();
			messageDO.setMessageId(messageId);
			messageDO.setUserId(userId);
			messageDO.setStatus(0);
			// An empty status keeps 0; non-numeric text makes getInt throw.
			if (messageInfoJSONObject.has("status")
					&& !Utils.isStringNullOrEmpty(messageInfoJSONObject
							.getString("status"))) {
				messageDO.setStatus(messageInfoJSONObject.getInt("status"));
			}

			messageDO.setUpdated(0.0);
			if (messageInfoJSONObject.has("updated")
					&& !Utils
					.isStringNullOrEmpty(messageInfoJSONObject
							.getString("updated"))) {
				messageDO.setUpdated(messageInfoJSONObject.getDouble("updated"));
			}
			if(messageInfoJSONObject.has("title")) {
				messageDO.setTitle(messageInfoJSONObject.getString("title"));
			}
			if(messageInfoJSONObject.has("message")) {
				messageDO.setMessge(messageInfoJSONObject.getString("message"));
			}
			if(messageInfoJSONObject.has("entityid")) {
				messageDO.setEntityId(messageInfoJSONObject.getString("entityid"));
			}
			if(messageInfoJSONObject.has("entity")) {
				messageDO.setEntity(messageInfoJSONObject.getString("entity"));
			}
			if(messageInfoJSONObject.has("mtype")) {
				messageDO.setType(messageInfoJSONObject.getString("mtype"));
			}
			if(messageInfoJSONObject.has("mfrom")) {
				messageDO.setFrom(messageInfoJSONObject.getString("mfrom"));
			}
			// count advances only for built messages, so add(count, …) appends in array order.
			messages.add(count, messageDO);
			count++;
		}
		return messages;
	}
}
