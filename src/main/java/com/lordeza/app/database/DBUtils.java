/*
 * Keeps a local SQLite copy of server data (candidates, users, interviews and their questions,
 * employer openings, applications, messages, jobs and autofill pairs) and answers the app's read
 * queries from it. DBUtils is a singleton reached through getInstance, which also builds the
 * database helper; every public method calls initDataSources first and then opens the one data
 * source it needs. Each "…FromServer" upsert looks a row up by its key, creates an empty row when
 * none exists, and passes the incoming object to a private update helper. That helper turns the
 * object into ContentValues and issues an UPDATE keyed by id. Read methods open a source, run a
 * selection with positional arguments, close the source and return either the list or its first
 * row. Login state and the current user id come from Utils and gate most candidate-side reads.
 */
package com.lordeza.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.dataobject.AutoFillKeyValDO;
import com.lordeza.app.database.dataobject.AutoGramJobDO;
import com.lordeza.app.database.dataobject.CandiInterviewDO;
import com.lordeza.app.database.dataobject.CandiInterviewQADO;
import com.lordeza.app.database.dataobject.CandidateDO;
import com.lordeza.app.database.dataobject.CandidateMyJobDO;
import com.lordeza.app.database.dataobject.EmployerOpeningDO;
import com.lordeza.app.database.dataobject.MessageDO;
import com.lordeza.app.database.dataobject.OpeningApplicationDO;
import com.lordeza.app.database.dataobject.UserDO;
import com.lordeza.app.database.datasource.AutoFillKeyValDataSource;
import com.lordeza.app.database.datasource.AutogramJobDataSource;
import com.lordeza.app.database.datasource.CandiInterviewDataSource;
import com.lordeza.app.database.datasource.CandiInterviewQADataSource;
import com.lordeza.app.database.datasource.CandidateDataSource;
import com.lordeza.app.database.datasource.CandidateMyJobDataSource;
import com.lordeza.app.database.datasource.EmployerOpeningDataSource;
import com.lordeza.app.database.datasource.MessageDataSource;
import com.lordeza.app.database.datasource.OpeningApplicationDataSource;
import com.lordeza.app.database.datasource.UserDataSource;
import com.lordeza.app.database.helper.AutoGramDataBaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton facade over all the data sources; both constructors are private, so getInstance is the
 * only way to obtain it and the only place dbHelper is built.
 */
public class DBUtils {
	/**
	 * Number of openDatabase calls not yet matched by closeDatabase; the connection is opened on
	 * the step from 0 to 1 and closed on the step back to 0.
	 */
	private AtomicInteger openCount = new AtomicInteger();
	/**
	 * Application context from getInstance; it is handed to every data source and to the Utils
	 * lookups of login token, login flag and user id.
	 */
	private Context context;
	/**
	 * The data source fields below stay null until the first initDataSources call, which creates
	 * each one once; afterwards every method reuses the same objects.
	 */
	private CandidateDataSource candidateDataSource ;
	private UserDataSource userDataSource;
	private CandiInterviewDataSource candiInterviewDataSource;
	private CandiInterviewQADataSource candiInterviewQADataSource;
	private EmployerOpeningDataSource employerOpeningDataSource;
	private OpeningApplicationDataSource openingApplicationDataSource;
	private MessageDataSource messageDataSource;
	private CandidateMyJobDataSource candidateMyJobDataSource;
	private AutoFillKeyValDataSource autoFillKeyValDataSource;
	private AutogramJobDataSource autogramJobDataSource;
	/**
	 * Created lazily under the class lock in getInstance, together with dbHelper.
	 */
	private static DBUtils instance;
	/**
	 * Static helper used by openDatabase to get the writable connection; it is assigned only in
	 * getInstance, so openDatabase relies on getInstance having run first.
	 */
	private static AutoGramDataBaseHelper dbHelper;
	/**
	 * Connection handed out by openDatabase; closeDatabase closes it but leaves the field set, and
	 * the next first open replaces it.
	 */
	private SQLiteDatabase database;

	/**
	 * Private so no caller can build a second DBUtils outside getInstance.
	 */
	private DBUtils() {}

	private DBUtils(Context context) {
		this.context = context;
	}
	
	/**
	 * Synchronized so two threads that both find instance null cannot each build an instance and a
	 * helper; both objects are given the application context, not an activity context.
	 */
	public static synchronized DBUtils getInstance() {
		if (instance == null) {
			instance = new DBUtils(AutoGramApp.getContext());
			dbHelper = new AutoGramDataBaseHelper(AutoGramApp.getContext());
		}
		
		return instance;
	}

	// Reference counted: only the first open creates the connection, only the last close releases it
	public synchronized SQLiteDatabase openDatabase()
	{
		// Example: two callers open, so the count goes 1 then 2 and both get the same database;
		// one close leaves 1 and keeps it open, and the second close reaches 0 and closes it.
		if ( openCount.incrementAndGet() == 1 )
		{
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase()
	{
		// Each call has to pair with an earlier openDatabase; the connection is closed only when
		// the count lands exactly on zero.
		if ( openCount.decrementAndGet() == 0 )
		{
			database.close();
		}
	}
	
	/**
	 * The null checks make this safe to call repeatedly: every public method calls it first, so no
	 * call order between methods is needed, and each source is created with the shared context the
	 * first time only.
	 */
	private void initDataSources() {
		if (candidateDataSource == null) {
			candidateDataSource = new CandidateDataSource(context);
		}

		if (userDataSource == null) {
			userDataSource = new UserDataSource(context);
		}

		if (candiInterviewDataSource == null) {
			candiInterviewDataSource = new CandiInterviewDataSource(context);
		}

		if (candiInterviewQADataSource == null) {
			candiInterviewQADataSource = new CandiInterviewQADataSource(context);
		}
		
		if (employerOpeningDataSource == null) {
			employerOpeningDataSource = new EmployerOpeningDataSource(context);
		}

		if (openingApplicationDataSource == null) {
			openingApplicationDataSource  = new OpeningApplicationDataSource(context);
		}
		
		if(messageDataSource == null){
			messageDataSource  = new MessageDataSource(context);
		}
		
		if(candidateMyJobDataSource == null){
			candidateMyJobDataSource = new CandidateMyJobDataSource(context);
		}
		
		if(autoFillKeyValDataSource  == null){
			autoFillKeyValDataSource   = new AutoFillKeyValDataSource (context);
		}
		if(autogramJobDataSource == null){
			autogramJobDataSource = new AutogramJobDataSource (context);
		}
	} 
	
	/**
	 * Writes only the value column of the row whose autofill column equals Key, and returns the
	 * number of rows changed; that number is 0 when no row holds that key.
	 */
	private int updateAutoFillKeyVal(AutoFillKeyValDO afkvdo){
		ContentValues values = new ContentValues();
		values.put("value",afkvdo.Value);
		
		int nUpdated=0;
		if(values.size()>0){
			nUpdated = autoFillKeyValDataSource.updateKeyVal(values,"autofill=?", new String[] {afkvdo.Key});
			if(nUpdated>0){
				Log.d("autogram", "Successfully updated Auto Fill key = "+afkvdo.Key);
			}
		}
		
		return nUpdated;
	}
	
	/**
	 * Overwrites every listed column from the object, so the caller must pass a fully populated
	 * job rather than a partial one; it returns the number of rows changed.
	 */
	private int updateCandidateMyJob(CandidateMyJobDO cmjdo){
		ContentValues values = new ContentValues();
		values.put("joblocation",cmjdo.JobLocation);
		values.put("jobtitle",cmjdo.JobTitle);
		values.put("jobtype",cmjdo.JobType);
		values.put("companyid",cmjdo.CompanyId);
		values.put("companyname",cmjdo.Companyname);
		values.put("companylogo",cmjdo.Companylogo);
		
		values.put("autogramJob",cmjdo.autogramJob);
		values.put("Updated",cmjdo.Updated);
		values.put("name",cmjdo.candidateName);
		values.put("applicationid",cmjdo.applicationId);
		values.put("profilepic",cmjdo.profilePic);
		values.put("application_status",cmjdo.applicationStatus);	
		int nUpdated=0;
		if(values.size()>0){
			// The row key is the pair (id, userid), so the same job stored for two users is kept
			// as two rows and only the given user's row changes.
			nUpdated = candidateMyJobDataSource.updateJob(values,"id=? AND userid=?", new String[] {cmjdo.JobID,cmjdo.userId});
			if(nUpdated>0){
				Log.d("autogram", "Successfully updated candidate job = "+cmjdo.JobID);
			}
		}
		
		return nUpdated;
	}
	
	/**
	 * Copies the listed job columns onto the row with this id, with no user scoping, and returns
	 * the number of rows changed.
	 */
	private int updateAutogramJob(AutoGramJobDO agjdo){
		ContentValues values = new ContentValues();
		values.put("joblocation",agjdo.JobLocation);
		values.put("jobtitle",agjdo.JobTitle);
		values.put("jobtype",agjdo.JobType);
		values.put("companyid",agjdo.CompanyId);
		values.put("companyname",agjdo.Companyname);
		values.put("companylogo",agjdo.Companylogo);
		
		values.put("autogramJob",agjdo.autogramJob);
		values.put("Updated",agjdo.Updated);
		values.put("status",agjdo.JobStatus);
		
		values.put("minworkex",agjdo.JobMinworkex);
		values.put("maxworkex",agjdo.JobMaxworkex);
		values.put("creatorid",agjdo.JobCreaterID);
		values.put("application_deadline",agjdo.JobApplicationDeadline);
		
		
		int nUpdated=0;
		if(values.size()>0){
			nUpdated = autogramJobDataSource.updateJob(values,"id=?", new String[] {agjdo.JobID});
			if(nUpdated>0){
				// This runs only after a successful update and requires JobType to be non-null;
				// only type "6" is logged, with the label the message gives it.
				if(agjdo.JobType.equalsIgnoreCase("6"))
					Log.d("autogram", String.format(Locale.ENGLISH,"Updated Mock Autogram Job %s: %s ",agjdo.JobID,agjdo.JobTitle));
				
			}
		}
		
		return nUpdated;
	}
	
	/**
	 * Copies the message fields onto the stored row; the WHERE uses mid alone, so every stored row
	 * with that mid is changed, whatever its userId.
	 */
	private int updateMessage(MessageDO mdo){

		ContentValues values = new ContentValues();
		values.put("entityid",mdo.getEntityId());
		values.put("entity",mdo.getEntity());
		values.put("status",mdo.getStatus());
		values.put("updated",mdo.getUpdated());
		values.put("mfrom",mdo.getFrom());
		values.put("mtype",mdo.getType());
		values.put("title",mdo.getTitle());
		values.put("message",mdo.getMessge());
		// The boolean is stored as 1 or 0 because SQLite has no boolean column type.
		values.put("mseen",(mdo.getIsSeen()?1:0));
		
		int nUpdated=0;
		if(values.size()>0){
			nUpdated = messageDataSource.updateMessage(values,"mid=?", new String[] {mdo.getMessageId()});
			if(nUpdated>0){
				Log.d("autogram", "Successfully updated Message = "+mdo.getMessageId());
			}
		}
		
		return nUpdated;
	}
	
	/**
	 * Copies every listed application field onto the row with the object's id; note that the
	 * object field updated goes to column up and applicationid goes to application_id.
	 */
	private int updateOpeningApplication(OpeningApplicationDO oado){

		ContentValues values = new ContentValues();
		values.put("noticeperiod",oado.noticeperiod);
		values.put("experience",oado.experience);
		values.put("up",oado.updated);
		values.put("cur_ctc",oado.cur_ctc);
		values.put("pref_ctc",oado.pref_ctc);
		values.put("dob",oado.dob);
		values.put("name",oado.name);
		values.put("agscore",oado.agscore);
		values.put("application_status",oado.application_status);
		values.put("userid",oado.userid);
		values.put("tagline",oado.tagline);
		values.put("profilepic",oado.profilepic);
		values.put("industry",oado.industry);		
		
		values.put("companyname",oado.companyname);
		values.put("companyid",oado.companyid);		
		values.put("companylogo",oado.companylogo);
		values.put("joblocation",oado.joblocation);
		
		values.put("openingid",oado.openingid);
		values.put("application_id",oado.applicationid);
		values.put("jobtitle",oado.jobtitle);

		int nUpdated=0;
		if(values.size()>0){
			// The data source result is narrowed to int so it fits this method's return type, the
			// count of rows changed.
			nUpdated = (int) openingApplicationDataSource.updateApplication(values,"id=?", new String[] {oado.id});
			if(nUpdated>0){
				Log.d("autogram", "Successfully updated opening application = "+oado.id);
			}
		}
		
		return nUpdated;
	}
	
	/**
	 * Updates only the templates column of one opening, leaving every other column as stored; it
	 * returns the number of rows changed.
	 */
	private int updateEmployerOpeningTemplates(String openingId,String templates){

		ContentValues values = new ContentValues();
		
		values.put("templates",templates);

		int nUpdated=0;
		if(values.size()>0){
			nUpdated = employerOpeningDataSource.updateOpening(values,"id=?", new String[] {openingId});
			if(nUpdated>0){
				Log.d("autogram", "Successfully updated employer opening with templates = "+openingId);
			}
		}
		
		return nUpdated;
	}
	
	/**
	 * Overwrites the opening's descriptive columns from the object for the row with eodo.id, and
	 * returns the number of rows changed.
	 */
	private int updateEmployerOpening(EmployerOpeningDO eodo){

		ContentValues values = new ContentValues();
		values.put("av_desc",eodo.av_desc);
		values.put("creatorid",eodo.creatorid);
		values.put("application_deadline",eodo.application_deadline);
		
		values.put("updated",eodo.updated);
		values.put("status",eodo.status);
		values.put("number_of_seats",eodo.number_of_seats);
		values.put("work_exp_years",eodo.work_exp_years);
		values.put("companylogo",eodo.companylogo);
		
		values.put("highest_edu",eodo.highest_edu);
		values.put("companyname",eodo.companyname);
		values.put("skills",eodo.skills);
		values.put("jobtitle",eodo.jobtitle);
		values.put("industry",eodo.industry);		
		
		values.put("show_ctc",eodo.show_ctc);
		values.put("languages",eodo.languages);		
		values.put("location",eodo.location);
		values.put("ctc",eodo.ctc);		
		
		values.put("noticeperiod",eodo.noticeperiod);
		values.put("jobdesc",eodo.jobdesc);		
		values.put("jobtype",eodo.jobtype);
		values.put("templates",eodo.templates);
		
		
		int nUpdated=0;
		if(values.size()>0){
			nUpdated = employerOpeningDataSource.updateOpening(values,"id=?", new String[] {eodo.id});
			if(nUpdated>0){
				Log.d("autogram", "Successfully updated employer opening = "+eodo.id);
			}
		}
		
		return nUpdated;
	} 
	
	/**
	 * The row key comes from the id and candiInterviewId arguments, not from the object, so the
	 * caller decides which row receives these values; the log line still prints cqado.id.
	 */
	private int updateCandiInterviewQA(CandiInterviewQADO cqado,String id,String candiInterviewId) {
		ContentValues values = new ContentValues();
		
		values.put("status",cqado.status);
		values.put("updated",cqado.updated);
		values.put("tags",cqado.tags);
		values.put("qtimed",cqado.qtimed);
		values.put("qinput",cqado.qinput);
		values.put("qdesc",cqado.qdesc);
		values.put("full_marks",cqado.full_marks);
		values.put("ainput",cqado.ainput);
		values.put("qtitle",cqado.qtitle);
				
		values.put("companyid",cqado.companyid);
		values.put("creatorid",cqado.creatorid);
		values.put("minimum_marks",cqado.minimum_marks);
		
		values.put("timer",cqado.timer);
		values.put("answer",cqado.answer);
		values.put("astatus",cqado.astatus);
		values.put("qseen",cqado.qseen);
		values.put("score",cqado.score);
		// The local-only answer fields are stored under their own column names: atosubmit in
		// answertosubmit, and aStartTime and aEndTime in answerstarttime and answerendtime.
		values.put("answertosubmit",cqado.atosubmit);
		values.put("answerstarttime",cqado.aStartTime);
		values.put("answerendtime",cqado.aEndTime);


		int nUpdated=0;
		if(values.size()>0){
			nUpdated = candiInterviewQADataSource.updateInterviewQA(values,"id=? AND interviewId=?", new String[] {id,candiInterviewId});
			if(nUpdated>0){
				Log.d("autogram", "Successfully updated interview qa = "+cqado.id);
			}
		}
		
		return nUpdated;
	}
	
	/**
	 * Writes all interview columns, including thinktime, gracetime and canrerecord, to the row
	 * with cido.id, and returns the number of rows changed.
	 */
	private int updateCandiInterview(CandiInterviewDO cido) {
		ContentValues values = new ContentValues();
		
		values.put("status",cido.interviewStatus);
		values.put("candidateid",cido.candidateid);
		values.put("updated",cido.updated);
		values.put("opid",cido.opId);
		values.put("templateid",cido.templateid);
		values.put("prev_interview",cido.prev_interview);
		values.put("next_interview",cido.next_interview);
		
		values.put("evaluator",cido.evaluator);
		values.put("final_score",cido.final_score);
		values.put("title",cido.title);
		values.put("totaltime",cido.totaltime);
		
		values.put("instructions",cido.instructions);
		values.put("opening_title",cido.opening_title);
		values.put("opening_type",cido.opening_type);
		values.put("companyname",cido.companyname);
		
		values.put("round_number",cido.round_number);
		values.put("finishby",cido.finishby);
		values.put("ismock",cido.isMock);
		values.put("companylogo",cido.Companylogo);
		
		values.put("starttime",cido.startTime);
		values.put("endtime",cido.endTime);
		values.put("candiname",cido.candiname);
		values.put("candipic",cido.candipic);
		
		values.put("thinktime",cido.thinktime);
		values.put("gracetime",cido.gracetime);
		values.put("canrerecord",cido.canrerecord);

		int nUpdated=0;
		if(values.size()>0){
			nUpdated = candiInterviewDataSource.updateCandidateInterview(values,"id=?", new String[] {cido.id});
			if(nUpdated>0){
				Log.d("autogram", "Successfully updated interview = "+cido.id);
			}
		}
		
		return nUpdated;
	}
	
	/**
	 * Builds a partial update: a text key is written only when it is present and non-empty, so
	 * absent or empty keys leave the stored column untouched. Each text value is cast to String,
	 * and any other type under these keys throws ClassCastException.
	 */
	private int updateCandidateFromMap(CandidateDO cdo,Map dataDict){
		ContentValues values = new ContentValues();
		
		if (dataDict.get("name") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("name"))){
				values.put("name",(String)dataDict.get("name"));
			}
		}
		
		if (dataDict.get("designation") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("designation"))){
				values.put("designation",(String)dataDict.get("designation"));
			}
		}
		
		if (dataDict.get("hometown") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("hometown"))){
				values.put("hometown",(String)dataDict.get("hometown"));
			}
		}
	
		if (dataDict.get("pincode") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("pincode"))){
				values.put("pincode",(String)dataDict.get("pincode"));
			}
		}
		
		if (dataDict.get("cur_loc") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("cur_loc"))){
				values.put("cur_loc",(String)dataDict.get("cur_loc"));
			}
		}
		
		if (dataDict.get("email") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("email"))){
				values.put("email",(String)dataDict.get("email"));
			}
		}
		
		if (dataDict.get("mobile") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("mobile"))){
				values.put("mobile",(String)dataDict.get("mobile"));
			}
		}
		
		// Numeric keys behave differently from text keys: once the key is present, a value is
		// always written. Example: "2.5" stores 2.5, while "" or "abc" stores 0.0 because fval
		// keeps its 0 default when parsing is skipped or fails.
		if (dataDict.get("work_ex_years") != null) {
			float fval = 0f;
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("work_ex_years"))){
				try {
					fval = Float.parseFloat((String)dataDict.get("work_ex_years"));
				}catch(NumberFormatException ex) {
					
				}
			}
			values.put("work_ex_years",fval);
		}
		
		if (dataDict.get("cur_ctc") != null) {
			float fval = 0f;
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("cur_ctc"))){
				try {
					fval = Float.parseFloat((String)dataDict.get("cur_ctc"));
				}catch(NumberFormatException ex) {
					
				}
			}
			values.put("cur_ctc",fval);
		}
		
		if (dataDict.get("profilepic") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("profilepic"))){
				values.put("profilepic",(String)dataDict.get("profilepic"));
			}
		}
		
		if (dataDict.get("tagline") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("tagline"))){
				values.put("tagline",(String)dataDict.get("tagline"));
			}
		}
		
		if (dataDict.get("dob") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("dob"))){
				values.put("dob",(String)dataDict.get("dob"));
			}
		}
		
		if (dataDict.get("gender") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("gender"))){
				values.put("gender",(String)dataDict.get("gender"));
			}
		}
		
		if (dataDict.get("pref_loc") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("pref_loc"))){
				values.put("pref_loc",(String)dataDict.get("pref_loc"));
			}
		}
		
		if (dataDict.get("pref_ctc") != null) {
			float fval = 0f;
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("pref_ctc"))){
				try {
					fval = Float.parseFloat((String)dataDict.get("pref_ctc"));
				}catch(NumberFormatException ex) {
					
				}
			}
			values.put("pref_ctc",fval);
		}
		
		if (dataDict.get("noticeperiod") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("noticeperiod"))){
				values.put("noticeperiod",(String)dataDict.get("noticeperiod"));
			}
		}
		
		if (dataDict.get("marital_status") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("marital_status"))){
				values.put("marital_status",(String)dataDict.get("marital_status"));
			}
		}
		
		if (dataDict.get("industry") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("industry"))){
				values.put("industry",(String)dataDict.get("industry"));
			}
		}
		
		if (dataDict.get("address") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("address"))){
				values.put("address",(String)dataDict.get("address"));
			}
		}
		
		if (dataDict.get("extra_curr") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("extra_curr"))){
				values.put("extra_curr",(String)dataDict.get("extra_curr"));
			}
		}
		
		if (dataDict.get("skills") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("skills"))){
				values.put("skills",(String)dataDict.get("skills"));
			}
		}
		
		if (dataDict.get("languages") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("languages"))){
				values.put("languages",(String)dataDict.get("languages"));
			}
		}
		
		if (dataDict.get("profile_questions") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("profile_questions"))){
				values.put("profile_questions",(String)dataDict.get("profile_questions"));
			}
		}
		
		if (dataDict.get("psychometricquestions") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("psychometricquestions"))){
				values.put("psychometricquestions",(String)dataDict.get("psychometricquestions"));
			}
		}
		
		if (dataDict.get("work_ex") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("work_ex"))){
				values.put("work_ex",(String)dataDict.get("work_ex"));
			}
		}
		
		if (dataDict.get("education") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("education"))){
				values.put("education",(String)dataDict.get("education"));
			}
		}
		
		if (dataDict.get("videoprofile") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("videoprofile"))){
				values.put("videoprofile",(String)dataDict.get("videoprofile"));
			}
		}
		
		if (dataDict.get("highest_edu") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("highest_edu"))){
				values.put("highest_edu",(String)dataDict.get("highest_edu"));
			}
		}
		
		if (dataDict.get("updated") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("updated"))){
				values.put("updated",(String)dataDict.get("updated"));
			}
		}
		
		if (dataDict.get("aadhaar") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("aadhaar"))){
				values.put("aadhaar",(String)dataDict.get("aadhaar"));
			}
		}
		
		if (dataDict.get("skypeid") != null) {
			if(!Utils.isStringNullOrEmpty((String)dataDict.get("skypeid"))){
				values.put("skypeid",(String)dataDict.get("skypeid"));
			}
		}
		
		// Uses toString instead of a cast, so an Integer 1 and a String "1" both store 1; an
		// unparsable value such as "yes" stores 0.
		if (dataDict.get("isemailverified") != null) {
			int iVal = 0;
			String strVal = dataDict.get("isemailverified").toString();
			
			if(!Utils.isStringNullOrEmpty(strVal)){
				try {
					iVal = Integer.parseInt(strVal);
				} catch (NumberFormatException e) {

				}
			}
			
			values.put("isemailverified",iVal);
		}
		
		if (dataDict.get("vlength") != null) {
			int iVal = 0;
			String strVal = dataDict.get("vlength").toString();
			
			if(!Utils.isStringNullOrEmpty(strVal)){
				try {
					iVal = Integer.parseInt(strVal);
				} catch (NumberFormatException e) {

				}
			}
			
			values.put("vlength",iVal);
		}
		
		// When no key matched, values is empty and nothing is written, so the method returns 0;
		// otherwise the row is matched by the candidate's user id.
		int nUpdated=0;
		if(values.size()>0){
			nUpdated = candidateDataSource.updateCandidate(values,"userid=?", new String[] {cdo.getCandidate_user_id()});
			if(nUpdated>0){
				Log.d("autogram", "Successfully updated client = "+cdo.getCandidate_user_id());
			}
		}
		
		return nUpdated;
	}
	
	/**
	 * Upserts the candidate row from a server map. It does nothing without a login token or a map,
	 * or when the map has no "id"; that id is used as the candidate's userid.
	 */
	public void updateCandidateDtlsInDBFromServer(Map dataDict){
		initDataSources();
		String loginToken = Utils.getLoginToken(context);
		if(dataDict == null || loginToken == null){
			return;
		}
		
		if (dataDict.get("id") != null) {
	      	// Both values are cast to String; "updated" may be absent, in which case null is
	      	// passed to createCandidate for the new row.
	      	String candidateId = (String)dataDict.get("id");
	      	String updated = (String)dataDict.get("updated");
	      	candidateDataSource.open();
	    	List<CandidateDO> candidates = candidateDataSource.getCandidates("userid=?", new String[] {candidateId},null,null,null);
	    	CandidateDO candidate;
	    	// A missing row is created first, so the UPDATE issued by updateCandidateFromMap has a
	    	// row to match.
	    	if(candidates.size() == 0)
	    		candidate = candidateDataSource.createCandidate(candidateId,updated);
	    	else
	    		candidate = candidates.get(0);
	    	
	    	// createCandidate may return null, and in that case the map is not applied.
	    	if(candidate != null){
	    		int nUpdated = updateCandidateFromMap(candidate, dataDict);
	    		
	    		if(nUpdated>0){
	    			// The row is read again because updateCandidateFromMap only writes
	    			// ContentValues and never changes the candidate object; setUserState therefore
	    			// sees the values just written. It runs only when at least one column changed.
	    			List<CandidateDO> candidates1 = candidateDataSource.getCandidates("userid=?", new String[] {candidateId},null,null,null);	    			
	    			CandidateDO cdo = candidates1.get(0);	    			
	    			cdo.setUserState();	  
	    		}
	    	}
	    	
	    	candidateDataSource.close();
		}
	}
	/**
	 * Same flow as the server variant, but the candidate id is passed in, no login token is
	 * required, and an empty id or an empty map returns before any database access.
	 */
	public void updateCandidateProfileInDB(String candidateId,Map dataDict){
		initDataSources();
		
		if(Utils.isStringNullOrEmpty(candidateId)){
			return;
		}
		
		if(dataDict == null || dataDict.size() <= 0){
			return;
		}
		
	      	
	      	candidateDataSource.open();
	    	List<CandidateDO> candidates = candidateDataSource.getCandidates("userid=?", new String[] {candidateId},null,null,null);
	    	CandidateDO candidate;
	    	if(candidates.size() == 0){
	    		String lastModifiedDate;
	    		long current_time = System.currentTimeMillis();
	    		// A new row is stamped with the current time in milliseconds as a plain digit
	    		// string; Locale.ENGLISH keeps the digits ASCII whatever the device locale.
	    		lastModifiedDate = String.format(Locale.ENGLISH,"%d", current_time);  
	    		candidate = candidateDataSource.createCandidate(candidateId,lastModifiedDate);
	    	}
	    	else
	    		candidate = candidates.get(0);
	    	
	    	if(candidate != null){
	    		int nUpdated = updateCandidateFromMap(candidate, dataDict);
	    		
	    		if(nUpdated>0){
	    			List<CandidateDO> candidates1 = candidateDataSource.getCandidates("userid=?", new String[] {candidateId},null,null,null);	    			
	    			CandidateDO cdo = candidates1.get(0);	    			
	    			cdo.setUserState();	  
	    		}
	    	}
	    	
	    	candidateDataSource.close();
	    	
	}
	
	/**
	 * Upserts the user row from a server map. The map must hold Integer values under usertype and
	 * isemailverified: a missing one throws NullPointerException on unboxing, and another type
	 * throws ClassCastException.
	 */
	public void updateUserInfoInDBFromServer(Map dataDict){
		initDataSources();
		String loginToken = Utils.getLoginToken(context);
		if(dataDict == null || loginToken == null){
			return;
		}
		
		if (dataDict.get("id") != null) {
	      	String id = (String)dataDict.get("id");
	      	String mobile = (String)dataDict.get("mobile");
	      	String email = (String)dataDict.get("email");
	      	int usertype = (Integer)dataDict.get("usertype");
	      	int isemailverified = (Integer)dataDict.get("isemailverified");
	      	
	      	userDataSource.open();
	    	List<UserDO> users = userDataSource.getUsers("userid=?", new String[] {id},null,null,null);
	    	UserDO user;
	    	// usertype is used only when the row is created; the update below writes mobile, email
	    	// and isemailverified but never usertype, so an existing row keeps its stored type.
	    	if(users.size() == 0)
	    		user = userDataSource.createUser(id, usertype);
	    	else
	    		user = users.get(0);
	    	
	    	if(user != null){		
	    		ContentValues values = new ContentValues();
	    		
	    		values.put("mobile",mobile);
	    		values.put("email",email);
	    		values.put("isemailverified",isemailverified);
	    		
	    		int nUpdated = userDataSource.updateUser(values,"userid=?", new String[] {id});
	    		if(nUpdated>0){
	    			Log.d("autogram", "Successfully updated user = "+user.getUser_id());
	    		}
	    	}
	    	
	    	userDataSource.close();
		}
	}
	
	/**
	 * Returns the stored candidate for the logged-in user, or null when the login flag is not 1,
	 * when no user id is stored, or when no row matches.
	 */
	public CandidateDO getCurrentCandidateFromDB(){
		CandidateDO candidate = null;
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return candidate;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return candidate;
		}
		
		candidateDataSource.open();
		List<CandidateDO> candidates = candidateDataSource.getCandidates("userid=?",new String[] {candidateID}, null, null, null);
    	
    	if(candidates != null && candidates.size()> 0)
    		candidate = candidates.get(0);    	
    	
    	candidateDataSource.close();
    	
    	return candidate;
	}
	
	/**
	 * Returns the question with this id in this interview, or null when either id is empty or no
	 * row matches; if several rows match, the first one is returned.
	 */
	public CandiInterviewQADO getQuestion(String questionId,String interviewId)
	{
		CandiInterviewQADO question = null;
		
		if(Utils.isStringNullOrEmpty(interviewId) == true){
			return question;
		}
		
		if(Utils.isStringNullOrEmpty(questionId) == true){
			return question;
		}
		
		initDataSources();
		
		candiInterviewQADataSource.open();
		List<CandiInterviewQADO> questions = candiInterviewQADataSource.getInterviewQuestions("interviewId=? AND id=?",new String[] {interviewId,questionId}, null, null, null);
    	
    	if(questions != null && questions.size()> 0)
    		question = questions.get(0);    	
    	
    	candiInterviewQADataSource.close();
    	
    	return question;
	}
	
	/**
	 * Returns only questions whose status is "1"; an empty interview id gives null here, while
	 * getInterviewQAfromDB gives an empty list for the same input.
	 */
	public List<CandiInterviewQADO> getQuestionsForInterview(String interviewId)
	{
		if(Utils.isStringNullOrEmpty(interviewId) == true){
			return null;
		}
		
		initDataSources();
		
		candiInterviewQADataSource.open();
		List<CandiInterviewQADO> questions = candiInterviewQADataSource.getInterviewQuestions("interviewId=? AND status=?",new String[] {interviewId,"1"}, null, null, null);
    	    	
    	candiInterviewQADataSource.close();
    	
    	return questions;
	}
	
	/**
	 * Read-modify-write: loads the full stored question, sets astatus to 1 and writes every QA
	 * column back. The data source stays open across the update because updateCandiInterviewQA
	 * uses the same source.
	 */
	public void setQuestionAnsweredStatus(String questionId,String interviewId)
	{
		if(Utils.isStringNullOrEmpty(interviewId) == true){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(questionId) == true){
			return;
		}
		
		CandiInterviewQADO question = null;
		
		initDataSources();
		
		candiInterviewQADataSource.open();
		// The argument order follows the selection, interviewId first; the later update passes
		// questionId first to match its own "id=? AND interviewId=?".
		List<CandiInterviewQADO> questions = candiInterviewQADataSource.getInterviewQuestions("interviewId=? AND id=?",new String[] {interviewId,questionId}, null, null, null);
    	
    	if(questions != null && questions.size()> 0)
    		question = questions.get(0);
    	
    	if(question != null){
    		question.astatus = 1;
    		
    		updateCandiInterviewQA(question, questionId, interviewId);
    	}
    	
    	candiInterviewQADataSource.close();
    	
    	
	}
	
	/**
	 * Stores the answer the candidate intends to submit in atosubmit; every other column is
	 * rewritten with its stored value, and nothing happens if the question is not found.
	 */
	public void setQuestionWithAnswerToSubmit(String questionId,String interviewId,String atosubmit)
	{
		if(Utils.isStringNullOrEmpty(interviewId) == true){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(questionId) == true){
			return;
		}
		
		CandiInterviewQADO question = null;
		
		initDataSources();
		
		candiInterviewQADataSource.open();
		List<CandiInterviewQADO> questions = candiInterviewQADataSource.getInterviewQuestions("interviewId=? AND id=?",new String[] {interviewId,questionId}, null, null, null);
    	
    	if(questions != null && questions.size()> 0)
    		question = questions.get(0);
    	
    	if(question != null){
    		question.atosubmit = atosubmit;
    		
    		updateCandiInterviewQA(question, questionId, interviewId);
    	}
    	
    	candiInterviewQADataSource.close();
    	
    	
	}

	/**
	 * Records when answering began by loading the question, setting aStartTime and rewriting the
	 * row.
	 */
	public void setQAStartTime(String questionId,String interviewId,long aStartTime)
	{
		if(Utils.isStringNullOrEmpty(interviewId) == true){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(questionId) == true){
			return;
		}
		
		CandiInterviewQADO question = null;
		
		initDataSources();
		
		candiInterviewQADataSource.open();
		List<CandiInterviewQADO> questions = candiInterviewQADataSource.getInterviewQuestions("interviewId=? AND id=?",new String[] {interviewId,questionId}, null, null, null);
    	
    	if(questions != null && questions.size()> 0)
    		question = questions.get(0);
    	
    	if(question != null){
    		question.aStartTime = aStartTime;
    		
    		updateCandiInterviewQA(question, questionId, interviewId);
    	}
    	
    	candiInterviewQADataSource.close();
    	
    	
	}
	
	/**
	 * Records when answering ended; like setQAStartTime, it does nothing if either id is empty or
	 * the question is missing.
	 */
	public void setQAEndTime(String questionId,String interviewId,long aEndTime)
	{
		if(Utils.isStringNullOrEmpty(interviewId) == true){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(questionId) == true){
			return;
		}
		
		CandiInterviewQADO question = null;
		
		initDataSources();
		
		candiInterviewQADataSource.open();
		List<CandiInterviewQADO> questions = candiInterviewQADataSource.getInterviewQuestions("interviewId=? AND id=?",new String[] {interviewId,questionId}, null, null, null);
    	
    	if(questions != null && questions.size()> 0)
    		question = questions.get(0);
    	
    	if(question != null){
    		question.aEndTime = aEndTime;
    		
    		updateCandiInterviewQA(question, questionId, interviewId);
    	}
    	
    	candiInterviewQADataSource.close();
    	
    	
	}
	
	/**
	 * Marks the question as seen (qseen 1) and stamps its start time in a single write.
	 */
	public void setQuestionIsVisited(String questionId,String interviewId,long aStartTime)
	{
		if(Utils.isStringNullOrEmpty(interviewId) == true){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(questionId) == true){
			return;
		}
		
		CandiInterviewQADO question = null;
		
		initDataSources();
		
		candiInterviewQADataSource.open();
		List<CandiInterviewQADO> questions = candiInterviewQADataSource.getInterviewQuestions("interviewId=? AND id=?",new String[] {interviewId,questionId}, null, null, null);
    	
    	if(questions != null && questions.size()> 0)
    		question = questions.get(0);
    	
    	if(question != null){
    		question.qseen = 1;
    		question.aStartTime = aStartTime;
    		
    		updateCandiInterviewQA(question, questionId, interviewId);
    	}
    	
    	candiInterviewQADataSource.close();
    	
    	
	}
	
	/**
	 * Undoes setQuestionIsVisited by setting qseen and both answer times back to 0 in one write,
	 * which returns the question to its unvisited state.
	 */
	public void setQuestionIsNotVisited(String questionId,String interviewId)
	{
		if(Utils.isStringNullOrEmpty(interviewId) == true){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(questionId) == true){
			return;
		}
		
		CandiInterviewQADO question = null;
		
		initDataSources();
		
		candiInterviewQADataSource.open();
		List<CandiInterviewQADO> questions = candiInterviewQADataSource.getInterviewQuestions("interviewId=? AND id=?",new String[] {interviewId,questionId}, null, null, null);
    	
    	if(questions != null && questions.size()> 0)
    		question = questions.get(0);
    	
    	if(question != null){
    		question.qseen = 0;
    		question.aStartTime = 0;
    		question.aEndTime = 0;
    		
    		updateCandiInterviewQA(question, questionId, interviewId);
    	}
    	
    	candiInterviewQADataSource.close();
    	
    	
	}
	
	/**
	 * Merges server questions for one interview under a single open of the source. Entries that
	 * are null or have an empty id are skipped; the rest are upserted by (id, interviewId).
	 */
	public void updateInterviewQAInDBFromServer(List<CandiInterviewQADO> interviewQuestions,String interviewId){
		initDataSources();
		if(interviewQuestions == null || Utils.isStringNullOrEmpty(interviewId) == true){
			return;
		}
		
      	candiInterviewQADataSource.open();
		for(int i=0; i<interviewQuestions.size(); i++){
			CandiInterviewQADO question = interviewQuestions.get(i);
			if(question == null){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(question.id) == true){
				continue;
			}
			
			String id = question.id;			
			
	    	List<CandiInterviewQADO> questions = candiInterviewQADataSource.getInterviewQuestions("id=? AND interviewId=?",new String[] {id,interviewId}, null, null, null);
	    	CandiInterviewQADO questionUpdated;
	    	if(questions.size() == 0){
	    		questionUpdated = candiInterviewQADataSource.createInterviewQA(id,interviewId);
	    		// A newly created question starts with astatus 0 before the server fields are
	    		// copied in.
	    		questionUpdated.astatus = 0;
	    	}
	    	else
	    		questionUpdated = questions.get(0);
	    	
	    	// Only server-owned fields are copied; astatus, atosubmit, aStartTime and aEndTime are
	    	// not touched, so local answer progress survives a sync.
	    	if(questionUpdated != null){	    	
	    		questionUpdated.status = question.status;
	    		questionUpdated.updated = question.updated;
	    		questionUpdated.tags = question.tags;
	    		questionUpdated.qtimed = question.qtimed;
	    		questionUpdated.qinput = question.qinput;
	    		questionUpdated.qdesc = question.qdesc;
	    		questionUpdated.full_marks = question.full_marks;
	    		questionUpdated.ainput = question.ainput;
	    		questionUpdated.qtitle = question.qtitle;
	    		questionUpdated.companyid = question.companyid;
	    		questionUpdated.creatorid = question.creatorid;
	    		questionUpdated.minimum_marks = question.minimum_marks;    		
	    		questionUpdated.timer = question.timer;    		
	    		questionUpdated.answer = question.answer;  
	    		questionUpdated.score = question.score;
	    		// a question already seen locally stays seen
	    		if(questionUpdated.qseen != 1)
	    			questionUpdated.qseen = question.qseen;
	    		
	    		updateCandiInterviewQA(questionUpdated,id,interviewId);
	    	}
		}
    	
		candiInterviewQADataSource.close();
	}
	
	/**
	 * Upserts interviews by id under one open of the source, and requires a login token. Unlike
	 * the single-interview variant, it does not copy thinktime, gracetime or canrerecord, so rows
	 * keep their stored values for those.
	 */
	public void updateCandidateInterviewsInDBFromServer(List<CandiInterviewDO> interviews){
		initDataSources();		
		String loginToken = Utils.getLoginToken(context);
		if(interviews == null || loginToken == null){
			return;
		}
		
      	candiInterviewDataSource.open();
		for(int i=0; i<interviews.size(); i++){
			CandiInterviewDO interview = interviews.get(i);
			if(interview == null){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(interview.id) == true){
				continue;
			}
			
			String id = interview.id;			
			
	    	List<CandiInterviewDO> interviews1 = candiInterviewDataSource.getCandidateInterviews("id=?",new String[] {id}, null, null, null);
	    	CandiInterviewDO candidateInterview;
	    	if(interviews1.size() == 0){
	    		candidateInterview = candiInterviewDataSource.createCandiInterview(id);
	    	}
	    	else
	    		candidateInterview = interviews1.get(0);
	    	
	    	if(candidateInterview != null){
	    		// The stored interview object is overwritten field by field and then written back
	    		// in full, so any field not assigned here keeps its stored value.
	    		candidateInterview.interviewStatus = interview.interviewStatus;
	    		candidateInterview.candidateid = interview.candidateid;
	    		candidateInterview.updated = interview.updated;
	    		candidateInterview.opId = interview.opId;
	    		candidateInterview.templateid = interview.templateid;
	    		candidateInterview.prev_interview = interview.prev_interview;
	    		candidateInterview.next_interview = interview.next_interview;
	    		candidateInterview.evaluator = interview.evaluator;
	    		candidateInterview.final_score = interview.final_score;
	    		candidateInterview.title = interview.title;
	    		candidateInterview.totaltime = interview.totaltime;
	    		candidateInterview.instructions = interview.instructions;
	    		candidateInterview.opening_title = interview.opening_title;
	    		candidateInterview.opening_type = interview.opening_type;
	    		candidateInterview.companyname = interview.companyname;
	    		candidateInterview.round_number = interview.round_number;
	    		candidateInterview.finishby = interview.finishby;
	    		candidateInterview.isMock = interview.isMock;
	    		candidateInterview.Companylogo = interview.Companylogo;
	    		candidateInterview.startTime = interview.startTime;
	    		candidateInterview.endTime = interview.endTime;
	    		candidateInterview.candiname = interview.candiname;
	    		candidateInterview.candipic = interview.candipic;	

	    		updateCandiInterview(candidateInterview);
	    	}	    	
		}
    	
		candiInterviewDataSource.close();
	}
	
	/**
	 * Upserts one interview by id, also copying thinktime, gracetime and canrerecord; it does not
	 * check for a login token and needs a non-null interview with an id.
	 */
	public void updateCandidateInterviewInDBFromServer(CandiInterviewDO interview){
		initDataSources();
		
		if(interview == null){
			return;
		}
		
      	candiInterviewDataSource.open();
		String id = interview.id;

    	List<CandiInterviewDO> interviews1 = candiInterviewDataSource.getCandidateInterviews("id=?",new String[] {id}, null, null, null);
    	CandiInterviewDO candidateInterview;
    	if(interviews1.size() == 0){
    		candidateInterview = candiInterviewDataSource.createCandiInterview(id);
    	}
    	else
    		candidateInterview = interviews1.get(0);
    	
    	if(candidateInterview != null){
    		candidateInterview.interviewStatus = interview.interviewStatus;
    		candidateInterview.candidateid = interview.candidateid;
    		candidateInterview.updated = interview.updated;
    		candidateInterview.opId = interview.opId;
    		candidateInterview.templateid = interview.templateid;
    		candidateInterview.prev_interview = interview.prev_interview;
    		candidateInterview.next_interview = interview.next_interview;
    		candidateInterview.evaluator = interview.evaluator;
    		candidateInterview.final_score = interview.final_score;
    		candidateInterview.title = interview.title;
    		candidateInterview.totaltime = interview.totaltime;
    		candidateInterview.instructions = interview.instructions;
    		candidateInterview.opening_title = interview.opening_title;
    		candidateInterview.opening_type = interview.opening_type;
    		candidateInterview.companyname = interview.companyname;
    		candidateInterview.round_number = interview.round_number;
    		candidateInterview.finishby = interview.finishby;
    		candidateInterview.isMock = interview.isMock;
    		candidateInterview.Companylogo = interview.Companylogo;
    		candidateInterview.startTime = interview.startTime;
    		candidateInterview.endTime = interview.endTime;
    		candidateInterview.candiname = interview.candiname;
    		candidateInterview.candipic = interview.candipic;	
    		candidateInterview.thinktime = interview.thinktime;
    		candidateInterview.gracetime = interview.gracetime;
    		candidateInterview.canrerecord = interview.canrerecord;

    		updateCandiInterview(candidateInterview);
    	}
	    	
    	candiInterviewDataSource.close();
	}
	
	/**
	 * Returns the interview only if it belongs to the logged-in candidate, since both candidateid
	 * and id must match; otherwise it returns null.
	 */
	public CandiInterviewDO getCandidateInterview(String interviewId)
	{
		CandiInterviewDO interview = null;
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return interview;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return interview;
		}
		
		candiInterviewDataSource.open();
		List<CandiInterviewDO> interviews = candiInterviewDataSource.getCandidateInterviews("candidateid=? AND id=?",new String[] {candidateID,interviewId}, null, null, null);
		
    	if(interviews != null && interviews.size() > 0)
    		interview = interviews.get(0);
    	
    	candiInterviewDataSource.close();
    	
		return interview;
	}
	
	/**
	 * Looks up an interview by id alone, without checking login or owner; it returns null for an
	 * empty id or when there is no match.
	 */
	public CandiInterviewDO getInterview(String interviewId){
		initDataSources();
		
		CandiInterviewDO interview = null;
		
		if(Utils.isStringNullOrEmpty(interviewId)){
			return interview;
		}
		
		candiInterviewDataSource.open();
		List<CandiInterviewDO> interviews = candiInterviewDataSource.getCandidateInterviews("id=?",new String[] {interviewId}, null, null, null);
		
		if(interviews != null && interviews.size() > 0)
    		interview = interviews.get(0);
    	
    	candiInterviewDataSource.close();
    	
		return interview;
	}
	
	/**
	 * Returns all interviews of the logged-in candidate, newest updated first, or an empty list
	 * when nobody is logged in or no user id is stored.
	 */
	public List<CandiInterviewDO> getCandidateInterviewsfromDB(){
		List<CandiInterviewDO> interviews=new ArrayList<CandiInterviewDO>();
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return interviews;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return interviews;
		}
		
		candiInterviewDataSource.open();
		interviews = candiInterviewDataSource.getCandidateInterviews("candidateid=?",new String[] {candidateID}, null, null, "updated DESC");
		
    	candiInterviewDataSource.close();
    	
		return interviews;
	}
	
	/**
	 * Runs the same query as getCandidateInterviewsfromDB and returns its first row, the highest
	 * updated value, or null when there is none or nobody is logged in.
	 */
	public CandiInterviewDO getCandidateInterviewLastUpdated(){
		List<CandiInterviewDO> interviews=new ArrayList<CandiInterviewDO>();
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return null;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return null;
		}
		
		candiInterviewDataSource.open();
		interviews = candiInterviewDataSource.getCandidateInterviews("candidateid=?",new String[] {candidateID}, null, null, "updated DESC");
		
    	candiInterviewDataSource.close();
    	
    	if(interviews.size() > 0)
    		return interviews.get(0);
    	
		return null;
	}
	
	/**
	 * A negative status falls back to the unfiltered list; otherwise the status is bound as text,
	 * so 2 becomes "2".
	 */
	public List<CandiInterviewDO> getCandidateInterviewsfromDB(int status){
		if(status < 0){
			return getCandidateInterviewsfromDB();
		}
		
		List<CandiInterviewDO> interviews=new ArrayList<CandiInterviewDO>();
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return interviews;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return interviews;
		}
		
		candiInterviewDataSource.open();
		interviews = candiInterviewDataSource.getCandidateInterviews("candidateid=? AND status=?",new String[] {candidateID,String.format(Locale.ENGLISH,"%d",status)}, null, null, "updated DESC");
		
    	candiInterviewDataSource.close();
    	
		return interviews;
	}
	
	/**
	 * Non-mock interviews (ismock 0) with status 0 or 1, newest first.
	 */
	public List<CandiInterviewDO> getCandidateNewInterviewsfromDB(){
		List<CandiInterviewDO> interviews=new ArrayList<CandiInterviewDO>();
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return interviews;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return interviews;
		}
		
		candiInterviewDataSource.open();
		interviews = candiInterviewDataSource.getCandidateInterviews("candidateid=? AND (status=? OR status=?) AND ismock=0",new String[] {candidateID,String.format(Locale.ENGLISH,"%d",0),String.format(Locale.ENGLISH,"%d",1)}, null, null, "updated DESC");
		
    	candiInterviewDataSource.close();
    	
		return interviews;
	}
	
	/**
	 * Interviews for one opening and the current candidate, limited to statuses 0 through 4; rows
	 * with any other status are left out.
	 */
	public List<CandiInterviewDO> getCandidateInterviewsForOpeningfromDB(String opId){
		List<CandiInterviewDO> interviews=new ArrayList<CandiInterviewDO>();
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return interviews;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return interviews;
		}
		
		candiInterviewDataSource.open();
		interviews = candiInterviewDataSource.getCandidateInterviews("candidateid=? AND "+
																	"opid=? AND "+
																	"(status=? OR "+
																	"status=? OR "+
																	"status=? OR "+
																	"status=? OR "+
																	"status=?)"
																	,new String[] {candidateID,
																	opId,
																	String.format(Locale.ENGLISH,"%d",0),
																	String.format(Locale.ENGLISH,"%d",1),
																	String.format(Locale.ENGLISH,"%d",2),
																	String.format(Locale.ENGLISH,"%d",3),
																	String.format(Locale.ENGLISH,"%d",4)}, null, null, "updated DESC");
		
    	candiInterviewDataSource.close();
    	
		return interviews;
	}
	
	/**
	 * Non-mock interviews with status 2, 3 or 4, newest first.
	 */
	public List<CandiInterviewDO> getCandidateCompletedInterviewsfromDB(){
		List<CandiInterviewDO> interviews=new ArrayList<CandiInterviewDO>();
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return interviews;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return interviews;
		}
		
		candiInterviewDataSource.open();
		interviews = candiInterviewDataSource.getCandidateInterviews("candidateid=? AND (status=? OR status=? OR status=?) AND ismock=0",new String[] {candidateID,String.format(Locale.ENGLISH,"%d",2),String.format(Locale.ENGLISH,"%d",3),String.format(Locale.ENGLISH,"%d",4)}, null, null, "updated DESC");
		
    	candiInterviewDataSource.close();
    	
		return interviews;
	}
	
	/**
	 * Mock interviews (ismock 1) with status 0 or 1, newest first.
	 */
	public List<CandiInterviewDO> getCandidateNewMockInterviewsfromDB(){
		List<CandiInterviewDO> interviews=new ArrayList<CandiInterviewDO>();
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return interviews;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return interviews;
		}
		
		candiInterviewDataSource.open();
		interviews = candiInterviewDataSource.getCandidateInterviews("candidateid=? AND (status=? OR status=?) AND ismock=1",new String[] {candidateID,String.format(Locale.ENGLISH,"%d",0),String.format(Locale.ENGLISH,"%d",1)}, null, null, "updated DESC");
		
    	candiInterviewDataSource.close();
    	
		return interviews;
	}
	
	/**
	 * Every mock interview with status 0 through 4 for the current candidate.
	 */
	public List<CandiInterviewDO> getCandidateMockAllInterviewsfromDB(){
		List<CandiInterviewDO> interviews=new ArrayList<CandiInterviewDO>();
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return interviews;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return interviews;
		}
		
		candiInterviewDataSource.open();
		interviews = candiInterviewDataSource.getCandidateInterviews(
									"candidateid=? AND ("+
									"status=? OR "+
									"status=? OR "+
									"status=? OR "+
									"status=? OR "+
									"status=?) AND "+
									"ismock=1",
									new String[] {candidateID,
									String.format(Locale.ENGLISH,"%d",0),
									String.format(Locale.ENGLISH,"%d",1),
									String.format(Locale.ENGLISH,"%d",2),
									String.format(Locale.ENGLISH,"%d",3),
									String.format(Locale.ENGLISH,"%d",4)}, null, null, "updated DESC");
		
    	candiInterviewDataSource.close();
    	
		return interviews;
	}
	
	/**
	 * Every non-mock interview with status 0 through 4 for the current candidate, newest updated
	 * first.
	 */
	public List<CandiInterviewDO> getCandidateJobAllInterviewsfromDB(){
		List<CandiInterviewDO> interviews=new ArrayList<CandiInterviewDO>();
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return interviews;
		}
		
		String candidateID = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(candidateID) == true){
			return interviews;
		}
		
		candiInterviewDataSource.open();
		interviews = candiInterviewDataSource.getCandidateInterviews(
									"candidateid=? AND ("+
									"status=? OR "+
									"status=? OR "+
									"status=? OR "+
									"status=? OR "+
									"status=?) AND "+
									"ismock=0",
									new String[] {candidateID,
									String.format(Locale.ENGLISH,"%d",0),
									String.format(Locale.ENGLISH,"%d",1),
									String.format(Locale.ENGLISH,"%d",2),
									String.format(Locale.ENGLISH,"%d",3),
									String.format(Locale.ENGLISH,"%d",4)}, 
									null, 
									null, 
									"updated DESC");
		
    	candiInterviewDataSource.close();
    	
		return interviews;
	}
	
	/**
	 * Selects by template alone, with no login check, no owner filter and no ordering; an empty
	 * template id gives an empty list.
	 */
	public List<CandiInterviewDO> getTemplateInterviewsfromDB(String templateId){
		List<CandiInterviewDO> interviews=new ArrayList<CandiInterviewDO>();
		initDataSources();
		
		if(Utils.isStringNullOrEmpty(templateId) == true){
			return interviews;
		}
		
		candiInterviewDataSource.open();
		interviews = candiInterviewDataSource.getCandidateInterviews("templateid=?",new String[] {templateId}, null, null, null);
		
    	candiInterviewDataSource.close();
    	
		return interviews;
	}
		
	/**
	 * Same filter as getQuestionsForInterview, status "1" only, but it returns an empty list
	 * instead of null for an empty id.
	 */
	public List<CandiInterviewQADO> getInterviewQAfromDB(String interviewID) {
		List<CandiInterviewQADO> questions = new ArrayList<CandiInterviewQADO>(); 
		initDataSources();
		
		if(Utils.isStringNullOrEmpty(interviewID) == true){
			return questions;
		}
		
		candiInterviewQADataSource.open();
		questions = candiInterviewQADataSource.getInterviewQuestions("interviewId=? AND status=?",new String[] {interviewID,"1"}, null, null, null);
    	candiInterviewQADataSource.close();    	
		return questions;
	}
	
	/**
	 * Matches on the question id alone, across all interviews; if the same id is stored under
	 * several interviews, the first row returned is used.
	 */
	public CandiInterviewQADO getInterviewQuestionfromDB(String id) {
		List<CandiInterviewQADO> questions = new ArrayList<CandiInterviewQADO>(); 
		CandiInterviewQADO question = null;
		
		initDataSources();
		
		if(Utils.isStringNullOrEmpty(id) == true){
			return question;
		}
		
		candiInterviewQADataSource.open();
		questions = candiInterviewQADataSource.getInterviewQuestions("id=?",new String[] {id}, null, null, null);
		
		if(questions != null && questions.size()>0){
			question = questions.get(0);
		}
		
    	candiInterviewQADataSource.close();
    	
		return question;
	}
	
	/**
	 * Upserts openings scoped to a company: the lookup matches both id and user_id, and a missing
	 * row is created with that pair. The method needs a login token and a non-empty companyId.
	 */
	public void updateEmployerOpeningsInDBFromServer(List<EmployerOpeningDO> openings,String companyId){
		initDataSources();
		String loginToken = Utils.getLoginToken(context);
		if(openings == null || loginToken == null){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(companyId)){
			Log.d("autogram", String.format("Failed to update Openings"));
			return;
		}
		
		employerOpeningDataSource.open();
		for(int i=0; i<openings.size(); i++){
			EmployerOpeningDO opening = openings.get(i);
			if(opening == null){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(opening.id) == true){
				continue;
			}
			
			String id = opening.id;			
			
	    	List<EmployerOpeningDO> openings1 = employerOpeningDataSource.getOpenings("id=? AND user_id=?",new String[] {id,companyId}, null, null, null);
	    	EmployerOpeningDO employerOpening;
	    	if(openings1.size() == 0){
	    		employerOpening = employerOpeningDataSource.createOpening(id,companyId);
	    		if(employerOpening != null){
	    			Log.d("autogram", String.format(Locale.ENGLISH,"Created an opening %s for Company :%s",id,companyId));
	    		}
	    	}
	    	else
	    		employerOpening = openings1.get(0);
	    	
	    	if(employerOpening != null){
	    		// The fields are copied onto the stored object and then written in full by
	    		// updateEmployerOpening, keyed by the opening id.
	    		employerOpening.av_desc = opening.av_desc;
	    		employerOpening.creatorid = opening.creatorid;
	    		employerOpening.application_deadline = opening.application_deadline;
	    		employerOpening.companyid = opening.companyid;

	    		employerOpening.updated = opening.updated;
	    		employerOpening.templates = opening.templates;
	    		employerOpening.status = opening.status;
	    		employerOpening.number_of_seats = opening.number_of_seats;
	    		employerOpening.work_exp_years = opening.work_exp_years;
	    		employerOpening.companylogo = opening.companylogo;	 
	    		
	    		employerOpening.highest_edu = opening.highest_edu;
	    		employerOpening.companyname = opening.companyname;
	    		employerOpening.skills = opening.skills;
	    		employerOpening.jobtitle = opening.jobtitle;
	    		employerOpening.industry = opening.industry;	
	    		
	    		employerOpening.show_ctc = opening.show_ctc;
	    		employerOpening.languages = opening.languages;
	    		employerOpening.location = opening.location;
	    		employerOpening.ctc = opening.ctc;
	    		
	    		employerOpening.noticeperiod = opening.noticeperiod;
	    		employerOpening.jobdesc = opening.jobdesc;
	    		employerOpening.jobtype = opening.jobtype;    		
	    		
	    		if(updateEmployerOpening(employerOpening) > 0){
	    			Log.d("autogram", String.format(Locale.ENGLISH,"Updated an opening %s for Company :%s",id,companyId));    	    			
	    		}
	    	}
		}
    	
		employerOpeningDataSource.close();
	}
	
	/**
	 * Replaces the templates of an existing opening; the interviewId argument is matched against
	 * the opening's id column. A missing opening is logged and never created.
	 */
	public void updateEmployerOpeningTemplatesInDBFromServer(String templates,String interviewId){
		initDataSources();
		String loginToken = Utils.getLoginToken(context);
		if(templates == null || loginToken == null){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(interviewId)){
			Log.e("autogram", "Failed to update Opening Template. Opening Id is null");
			return;
		}
		
		employerOpeningDataSource.open();	
	
    	List<EmployerOpeningDO> openings1 = employerOpeningDataSource.getOpenings("id=?",new String[] {interviewId}, null, null, null);
    	EmployerOpeningDO employerOpening;
    	if(openings1.size() == 0){
    		Log.e("autogram", "Failed to update Opening with Templates. Opening not found in DB");
    		// The source is closed on each early return so opens and closes stay paired.
    		employerOpeningDataSource.close();
    		return;
    	}
    	else
    		employerOpening = openings1.get(0);
    	
    	if(employerOpening == null){
    		Log.e("autogram", "Failed to update Opening with Templates. Opening not found in DB");
    		employerOpeningDataSource.close();
    		return;
    	}	    	
		
	    if(updateEmployerOpeningTemplates(interviewId,templates) > 0){
    		Log.d("autogram", String.format(Locale.ENGLISH,"Updated an opening %s with templates",interviewId));    	    			
    	}
		
		employerOpeningDataSource.close();
	}
	
	/**
	 * Lists the openings whose user_id equals the logged-in user's id, with no ordering; it
	 * returns an empty list when nobody is logged in.
	 */
	public List<EmployerOpeningDO> getEmployerOpeningsfromDB(){
		List<EmployerOpeningDO> openings = new ArrayList<EmployerOpeningDO>();
		initDataSources();
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return openings;
		}
		
		String companyId = Utils.getUserId(context);
		if(Utils.isStringNullOrEmpty(companyId) == true){
			return openings;
		}
		
		employerOpeningDataSource.open();
		openings = employerOpeningDataSource.getOpenings("user_id=?", new String[] {companyId}, null,null,null);
    	
    	employerOpeningDataSource.close();
    	
		return openings;
	}
	
	/**
	 * Requires the login flag but looks the opening up by id alone; it returns null for an empty
	 * id or when there is no match.
	 */
	public EmployerOpeningDO getEmployerOpeningfromDB(String opeingId){
		initDataSources();
		EmployerOpeningDO opening = null;
		
		int userLoggedIn = Utils.getIsUserLoggedIn(context);
		if(userLoggedIn != 1){
			return opening;
		}
		
		Utils.getUserId(context);
		
		if(Utils.isStringNullOrEmpty(opeingId) == true){
			return opening;
		}
		
		employerOpeningDataSource.open();
		List<EmployerOpeningDO> openings = employerOpeningDataSource.getOpenings("id=?", new String[] {opeingId}, null,null,null);
		if(openings != null && openings.size() > 0){
			opening = openings.get(0);
		}
		
    	employerOpeningDataSource.close();
    	
		return opening;
	}
	
	/**
	 * Upserts applications by id with no login check. The list itself must not be null, while null
	 * entries and entries with an empty id are skipped.
	 */
	public void updateOpeningApplicationsInDBFromServer(List<OpeningApplicationDO> applications){
		initDataSources();
		
		openingApplicationDataSource.open();
		for(int i=0; i<applications.size(); i++){
			OpeningApplicationDO application = applications.get(i);
			if(application == null){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(application.id) == true){
				continue;
			}
			
			String id = application.id;			
			
	    	List<OpeningApplicationDO> applications1 = openingApplicationDataSource.getApplications("id=?",new String[] {id}, null, null, null);
	    	OpeningApplicationDO employerOpeningApplication;
	    	if(applications1.size() == 0){
	    		employerOpeningApplication = openingApplicationDataSource.createApplication(id);
	    		if(employerOpeningApplication != null){
	    			Log.d("autogram", String.format(Locale.ENGLISH,"Created an application %s for opening :%s",id,application.openingid));
	    		}
	    	}
	    	else
	    		employerOpeningApplication = applications1.get(0);
	    	
	    	// The && short-circuits, so the update runs only when a row was found or created; the
	    	// incoming object, not the stored one, supplies the values.
	    	if(employerOpeningApplication != null && updateOpeningApplication(application) > 0){
    			Log.d("autogram", String.format(Locale.ENGLISH,"Updated an application %s for opening :%s",id,application.openingid));
    		}
		}
    	
		openingApplicationDataSource.close();
	}
	
	public void updateOpeningApplicationInDB(OpeningApplicationDO application){
		if(application == null){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(application.id) == true){
			return;
		}
		
		initDataSources();
		
		openingApplicationDataSource.open();
		String id = application.id;			
		
    	List<OpeningApplicationDO> applications1 = openingApplicationDataSource.getApplications("id=?",new String[] {id}, null, null, null);
    	OpeningApplicationDO employerOpeningApplication;
    	if(applications1.size() == 0){
    		employerOpeningApplication = openingApplicationDataSource.createApplication(id);
    		if(employerOpeningApplication != null){
    			Log.d("autogram", String.format(Locale.ENGLISH,"Created an application %s for opening :%s",id,application.openingid));
    		}
    	}
    	else
    		employerOpeningApplication = applications1.get(0);
    	
    	// Same create-then-update step as the batch version, for a single application that has a
    	// non-empty id.
    	if(employerOpeningApplication != null && updateOpeningApplication(application) > 0){
			Log.d("autogram", String.format(Locale.ENGLISH,"Updated an application %s for opening :%s",id,application.openingid));
		}
		
    	openingApplicationDataSource.close();
	}
	
	/**
	 * Applications for one opening with the given status, bound as text (for example 3 becomes
	 * "3"), in no particular order.
	 */
	public List<OpeningApplicationDO> getOpeningApplicationsfromDB(String opeingId,int appStatus){
		List<OpeningApplicationDO> applications = new ArrayList<OpeningApplicationDO>();
		initDataSources();
		openingApplicationDataSource.open();
		applications = openingApplicationDataSource.getApplications("openingid=? AND application_status=?" ,new String[] {opeingId,String.format(Locale.ENGLISH,"%d",appStatus)}, null, null, null);
		openingApplicationDataSource.close();
		
		return applications;
	}
	
	/**
	 * All applications of an opening, highest agscore first.
	 */
	public List<OpeningApplicationDO> getOpeningApplicationsfromDB(String opeingId){
		List<OpeningApplicationDO> applications = new ArrayList<OpeningApplicationDO>();
		initDataSources();
		openingApplicationDataSource.open();
		applications = openingApplicationDataSource.getApplications("openingid=?",new String[] {opeingId}, null, null, "agscore DESC");
		openingApplicationDataSource.close();
		
		return applications;
	}
	
	/**
	 * Returns the first application matching both opening and id, or null when none matches.
	 */
	public OpeningApplicationDO getOpeningApplicationfromDB(String opeingId,String applicationId){
		OpeningApplicationDO application = null;
		initDataSources();
		openingApplicationDataSource.open();
		List<OpeningApplicationDO> applications = openingApplicationDataSource.getApplications("openingid=? AND id=?",new String[] {opeingId,applicationId}, null, null, "agscore DESC");
		if(applications != null && applications.size() > 0){
			application = applications.get(0);
		}
		openingApplicationDataSource.close();
		
		return application;
	}
	
	/**
	 * Returns the highest-scored application of the opening whose status is 0, the value this code
	 * names appliedStatus, or null when there is none.
	 */
	public OpeningApplicationDO getAppliedApplicationfromDB(String opeingId){
		OpeningApplicationDO application = null;
		initDataSources();
		openingApplicationDataSource.open();
		String appliedStatus = String.format(Locale.ENGLISH,"%d",0);
		List<OpeningApplicationDO> applications = openingApplicationDataSource.getApplications("openingid=? AND application_status=?",new String[] {opeingId,appliedStatus}, null, null, "agscore DESC");
		
		if(applications != null && applications.size() > 0){
			application = applications.get(0);
		}
		openingApplicationDataSource.close(); 
		
		return application;
	}
	
	/**
	 * Upserts messages for one user. Rows are looked up and created by (mid, userId), but
	 * updateMessage writes by mid alone; an empty or null list and an empty userId return early.
	 */
	public void updateMessageInDBFromServer(List<MessageDO> messages,String userId){
		if(messages == null || messages.size() <= 0 ){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(userId)){
			return;
		}
		
		initDataSources();
		
		messageDataSource.open();
		for(int i=0; i<messages.size(); i++){
			MessageDO message = messages.get(i);
			if(message == null){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(message.getMessageId()) == true){
				continue;
			}
			
			String messageId = message.getMessageId();			
			
	    	List<MessageDO> messages1 = messageDataSource.getMessages("mid=? and userId=?",new String[] {messageId,userId}, null, null, null);
	    	MessageDO messageFromDB;
	    	if(messages1.size() == 0){
	    		messageFromDB = messageDataSource.createMessage(messageId,userId);
	    		if(messageFromDB != null){
	    			Log.d("autogram", String.format(Locale.ENGLISH,"Created an message %s for user :%s",messageId,userId));
	    		}
	    	}
	    	else
	    		messageFromDB = messages1.get(0);
	    	
	    	if(messageFromDB != null && updateMessage(message) > 0){
    			Log.d("autogram", String.format(Locale.ENGLISH,"Updated an message %s for user :%s",messageId,userId));
    		}
		}
    	
		messageDataSource.close();
	}
	
	public void updateMessageInDB(MessageDO message,String userId){
		if(message == null){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(message.getMessageId()) == true){
			return;
		}
		
		if(Utils.isStringNullOrEmpty(userId) == true){
			return;
		}
		
		initDataSources();
		
		messageDataSource.open();
		
		String messageId = message.getMessageId();			
			
    	List<MessageDO> messages1 = messageDataSource.getMessages("mid=? and userId=?",new String[] {messageId,userId}, null, null, null);
    	MessageDO messageFromDB;
    	if(messages1.size() == 0){
    		messageFromDB = messageDataSource.createMessage(messageId,userId);
    		if(messageFromDB != null){
    			Log.d("autogram", String.format(Locale.ENGLISH,"Created an message %s for user :%s",messageId,userId));
    		}
    	}
    	else
    		messageFromDB = messages1.get(0);
    	
    	// Creates the row if needed, then applies the incoming message; the log line reports the
    	// update only when at least one row changed.
    	if(messageFromDB != null && updateMessage(message) > 0){
			Log.d("autogram", String.format(Locale.ENGLISH,"Updated an message %s for user :%s",messageId,userId));
		}
		
    	messageDataSource.close();
	}
	
	/**
	 * Returns the user's messages with status 1 and mtype "notification", newest updated first.
	 */
	public List<MessageDO> getMessagesfromDB(String userId){
		List<MessageDO> messages = new ArrayList<MessageDO>();
		initDataSources();
		messageDataSource.open();
		messages = messageDataSource.getMessages("userId=? AND status=1 AND mtype=?" ,new String[] {userId,"notification"}, null, null, "updated DESC");
		messageDataSource.close();
		
		return messages;
	}
	
	/**
	 * Upserts jobs keyed by (JobID, userId), skipping entries without either. The list must not be
	 * null.
	 */
	public void updateCandidateRecomendedJobsInDBFromServer(List<CandidateMyJobDO> recomendedJobs){
		initDataSources();
		
		candidateMyJobDataSource.open();
		for(int i=0; i<recomendedJobs.size(); i++){
			CandidateMyJobDO candiJob = recomendedJobs.get(i);
			if(candiJob == null){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(candiJob.JobID) == true){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(candiJob.userId) == true){
				continue;
			}
			
			String id = candiJob.JobID;
			String userId = candiJob.userId;
					
	    	List<CandidateMyJobDO> candiJobsFromServer = candidateMyJobDataSource.getJobs("id=? AND userid=?",new String[] {id,userId}, null, null, null);
	    	CandidateMyJobDO candidateJob = null;
	    	if(candiJobsFromServer.size() == 0){
	    		candidateJob = candidateMyJobDataSource.createJob(id, userId);
	    		if(candidateJob != null){
	    			Log.d("autogram", String.format(Locale.ENGLISH,"Created a Autogram Job %s for user :%s",id,userId));
	    		}
	    	}
	    	else{
	    		candidateJob = candiJobsFromServer.get(0);
	    		// keep the application status already stored locally
	    		candiJob.applicationStatus = candidateJob.applicationStatus;
	    	}
	    	
	    	// For a row that already exists, the incoming object now carries the stored
	    	// applicationStatus, so the full overwrite below rewrites the same status.
	    	if(candidateJob != null && updateCandidateMyJob(candiJob) > 0){
    			Log.d("autogram", String.format(Locale.ENGLISH,"Updated autogram job %s for user :%s",id,userId));
    		}
		}
    	
    	candidateMyJobDataSource.close();
	}
	
	/**
	 * Same upsert as the recommended-jobs method, except that the incoming applicationStatus is
	 * written as given and replaces the stored one.
	 */
	public void updateCandidateMyJobsInDBFromServer(List<CandidateMyJobDO> myJobs){
		initDataSources();
		
		candidateMyJobDataSource.open();
		for(int i=0; i<myJobs.size(); i++){
			CandidateMyJobDO myJob = myJobs.get(i);
			if(myJob == null){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(myJob.JobID) == true){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(myJob.userId) == true){
				continue;
			}
			
			String id = myJob.JobID;
			String userId = myJob.userId;
					
	    	List<CandidateMyJobDO> myJobsFromServer = candidateMyJobDataSource.getJobs("id=? AND userid=?",new String[] {id,userId}, null, null, null);
	    	CandidateMyJobDO myJobFromServer;
	    	if(myJobsFromServer.size() == 0){
	    		myJobFromServer = candidateMyJobDataSource.createJob(id, userId);
	    		if(myJobFromServer != null){
	    			Log.d("autogram", String.format(Locale.ENGLISH,"Created a Autogram Job %s for user :%s",id,userId));
	    		}
	    	}
	    	else
	    		myJobFromServer = myJobsFromServer.get(0);
	    	
	    	if(myJobFromServer != null && updateCandidateMyJob(myJob) > 0){
    			Log.d("autogram", String.format(Locale.ENGLISH,"Updated autogram job %s for user :%s",id,userId));
    		}
		}
    	
    	candidateMyJobDataSource.close();
	}
	
	/**
	 * Upserts jobs by id alone, with no user scoping; the update's row count is not checked.
	 */
	public void updateAutogramJobsInDBFromServer(List<AutoGramJobDO> jobs){
		initDataSources();
		
		autogramJobDataSource.open();
		for(int i=0; i<jobs.size(); i++){
			AutoGramJobDO job = jobs.get(i);
			if(job == null){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(job.JobID) == true){
				continue;
			}
			
			
			String id = job.JobID;
			
					
	    	List<AutoGramJobDO> jobsFromServer = autogramJobDataSource.getJobs("id=?",new String[] {id}, null, null, null);
	    	AutoGramJobDO jobFromServer;
	    	if(jobsFromServer.size() == 0){
	    		jobFromServer = autogramJobDataSource.createJob(id);
	    	}
	    	else
	    		jobFromServer = jobsFromServer.get(0);
	    	
	    	if(jobFromServer != null){
	    		updateAutogramJob(job);
	    	}
	    	
	    	
		}
    	
    	autogramJobDataSource.close();
	}
	
	/**
	 * Active jobs (status 1) of types 0 to 3, newest Updated first.
	 */
	public List<AutoGramJobDO> getAutogramJobsfromDB(){
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		jobs = autogramJobDataSource.getJobs("status=1 AND (jobtype=? OR jobtype=? OR jobtype=? OR jobtype=?)" ,new String[] {"0","1","2","3"}, null, null, "Updated DESC");
		
		autogramJobDataSource.close();
		
		return jobs;
	}
	
	/**
	 * Returns the job only when its status is 1; an empty id, an inactive job or a missing job all
	 * give null.
	 */
	public AutoGramJobDO getAutogramJobfromDB(String jobId){
		if(Utils.isStringNullOrEmpty(jobId)){
			return null;
		}
		
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		
		jobs = autogramJobDataSource.getJobs("status=1 AND id=?" ,new String[] {jobId}, null, null, "Updated DESC");
		
		autogramJobDataSource.close();
		
		if(jobs.size() >= 1)
			return jobs.get(0);
		
		return null;
	}
	
	/**
	 * Active jobs of types 0 to 4, ordered by minworkex ascending and then Updated descending.
	 * Example: rows (min 0, Updated 5), (0, 9) and (2, 1) come back as (0, 9), (0, 5), (2, 1).
	 */
	public List<AutoGramJobDO> getAutogramAllJobsForFreshersfromDB(){
		String strorderby = String.format(Locale.ENGLISH,"%s ASC, %s DESC","minworkex","Updated");
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		jobs = autogramJobDataSource.getJobs("status=1 AND ("+
													"jobtype=? OR "+
													"jobtype=? OR "+
													"jobtype=? OR "+
													"jobtype=? OR "+
													"jobtype=?)" ,new String[] {"0","1","2","3","4"}, null, null, strorderby);
		
		autogramJobDataSource.close();
		
		return jobs;
	}
	
	/**
	 * An empty key falls back to the unfiltered list. Otherwise the key is wrapped as "%key%", so
	 * "java" matches any location, title or company name containing it; % or _ inside the key
	 * still act as LIKE wildcards.
	 */
	public List<AutoGramJobDO> searchAutogramAllJobsForFreshersfromDB(String key){
		if(Utils.isStringNullOrEmpty(key)  == true){
			return getAutogramAllJobsForFreshersfromDB();
		}
		
		String strorderby = String.format(Locale.ENGLISH,"%s ASC, %s DESC","minworkex","Updated");
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		
		// The "%%" in the format yields a literal %, so a key such as "dev" becomes "%dev%"; the
		// key is bound as an argument rather than spliced into the SQL text.
		String likeStr = String.format(Locale.ENGLISH,"%%%s%%", key);
		jobs = autogramJobDataSource.getJobs("status=1 AND ("+
				"jobtype=? OR "+
				"jobtype=? OR "+
				"jobtype=? OR "+
				"jobtype=? OR "+
				"jobtype=?)"+" AND "+
				"( joblocation LIKE ? OR "+
				"jobtitle LIKE ? OR "+
				"companyname LIKE ?)" ,
				new String[] {"0","1","2","3","4",likeStr,likeStr,likeStr}, null, null, strorderby);
		
		autogramJobDataSource.close();
		
		return jobs;
	}
	
	/**
	 * Active jobs of type 2 only, with the same ordering by minworkex and then Updated.
	 */
	public List<AutoGramJobDO> getAutogramInternshipJobsForFreshersfromDB(){
		String strorderby = String.format(Locale.ENGLISH,"%s ASC, %s DESC","minworkex","Updated");
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		jobs = autogramJobDataSource.getJobs("status=1 AND jobtype=?" ,new String[] {"2"}, null, null, strorderby);
		
		autogramJobDataSource.close();
		
		return jobs;
	}
	
	/**
	 * Type-2 variant of the search: an empty key returns the full type-2 list, otherwise it keeps
	 * rows whose location, title or company contains the key.
	 */
	public List<AutoGramJobDO> searchAutogramInternshipJobsForFreshersfromDB(String key){
		if(Utils.isStringNullOrEmpty(key)  == true){
			return getAutogramInternshipJobsForFreshersfromDB();
		}
		
		String strorderby = String.format(Locale.ENGLISH,"%s ASC, %s DESC","minworkex","Updated");
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		
		
		String likeStr = String.format(Locale.ENGLISH,"%%%s%%", key);
		jobs = autogramJobDataSource.getJobs("status=1 AND jobtype=?"+" AND "+
				"( joblocation LIKE ? OR "+
				"jobtitle LIKE ? OR "+
				"companyname LIKE ?)" 
				,new String[] {"2",likeStr,likeStr,likeStr}, null, null, strorderby);
		
		autogramJobDataSource.close();
		
		return jobs;
	}
	
	/**
	 * Active jobs of type 4 only, in the same order.
	 */
	public List<AutoGramJobDO> getAutogramCampusPlacementJobsForFreshersfromDB(){
		String strorderby = String.format(Locale.ENGLISH,"%s ASC, %s DESC","minworkex","Updated");
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		jobs = autogramJobDataSource.getJobs("status=1 AND jobtype=?" ,new String[] {"4"}, null, null, strorderby);
		
		autogramJobDataSource.close();
		
		return jobs;
	}
	
	/**
	 * Type-4 variant of the search; an empty key gives the full type-4 list from
	 * getAutogramCampusPlacementJobsForFreshersfromDB.
	 */
	public List<AutoGramJobDO> searchAutogramCampusPlacementJobsForFreshersfromDB(String key){

		if(Utils.isStringNullOrEmpty(key)  == true){
			return getAutogramCampusPlacementJobsForFreshersfromDB();
		}
		
		String strorderby = String.format(Locale.ENGLISH,"%s ASC, %s DESC","minworkex","Updated");
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();

		
		String likeStr = String.format(Locale.ENGLISH,"%%%s%%", key);
		jobs = autogramJobDataSource.getJobs("status=1 AND jobtype=?"+" AND "+
				"( joblocation LIKE ? OR "+
				"jobtitle LIKE ? OR "+
				"companyname LIKE ?)" 
				,new String[] {"4",likeStr,likeStr,likeStr}, null, null, strorderby);

		autogramJobDataSource.close();		
		return jobs;		
	}
	
	// Jobs matching the experience first, then the remaining ones
	public List<AutoGramJobDO> getAutogramAllJobsForExperiencefromDB(int experience){
		// Both queries below share this ordering, so each group is sorted on its own before
		// concatenation.
		String strorderby = String.format(Locale.ENGLISH,"%s ASC, %s DESC","minworkex","Updated");
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		List<AutoGramJobDO> jobs1 = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		// First group: jobs whose range contains the experience. Example: with experience 3, a job
		// with min 0 and max 5 lands here because 0 <= 3 and 5 >= 3.
		jobs = autogramJobDataSource.getJobs("status=1 AND ("+
					"jobtype=? OR "+
					"jobtype=? OR "+
					"jobtype=? OR "+
					"jobtype=?)"+
					" AND "+
					"minworkex <= ?"+
					" AND "+
					"maxworkex >= ?" ,
					new String[] {"0","1","2","3",String.format(Locale.ENGLISH,"%d",experience),String.format(Locale.ENGLISH,"%d",experience)}, null, null, strorderby);
		
		if(jobs.size()>0)
			jobs1.addAll(jobs);
		
		// Second group: the exact complement. Example: with experience 3, a job with min 4 and max
		// 8 lands here because 4 > 3. Rows with NULL in minworkex or maxworkex satisfy neither
		// comparison and appear in neither group.
		jobs = autogramJobDataSource.getJobs("status=1 AND ("+
				"jobtype=? OR "+
				"jobtype=? OR "+
				"jobtype=? OR "+
				"jobtype=?)"+
				" AND ("+
				"minworkex > ? OR "+
				"maxworkex < ?)" ,
				new String[] {"0","1","2","3",String.format(Locale.ENGLISH,"%d",experience),String.format(Locale.ENGLISH,"%d",experience)}, null, null, strorderby);
				
		if(jobs.size()>0)
			jobs1.addAll(jobs);
		
		autogramJobDataSource.close();
		
		return jobs1;
	}
	
	/**
	 * Same two-group split as getAutogramAllJobsForExperiencefromDB, with the text filter added to
	 * both queries; an empty key delegates to the unfiltered version.
	 */
	public List<AutoGramJobDO> searchAutogramAllJobsForExperiencefromDB(int experience,String key){
		if(Utils.isStringNullOrEmpty(key)  == true){
			return getAutogramAllJobsForExperiencefromDB(experience);
		}
		
		String strorderby = String.format(Locale.ENGLISH,"%s ASC, %s DESC","minworkex","Updated");
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		List<AutoGramJobDO> jobs1 = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		String likeStr = String.format(Locale.ENGLISH,"%%%s%%", key);
		jobs = autogramJobDataSource.getJobs("status=1 AND ("+
				"jobtype=? OR "+
				"jobtype=? OR "+
				"jobtype=? OR "+
				"jobtype=?)"+
				" AND "+
				"minworkex <= ?"+
				" AND "+
				"maxworkex >= ?"+" AND "+
				"( joblocation LIKE ? OR "+
				"jobtitle LIKE ? OR "+
				"companyname LIKE ?)" ,
				new String[] {"0","1","2","3",String.format(Locale.ENGLISH,"%d",experience),String.format(Locale.ENGLISH,"%d",experience),likeStr,likeStr,likeStr}, null, null, strorderby);
		
		if(jobs.size()>0)
			jobs1.addAll(jobs);
		
		jobs = autogramJobDataSource.getJobs("status=1 AND ("+
				"jobtype=? OR "+
				"jobtype=? OR "+
				"jobtype=? OR "+
				"jobtype=?)"+
				" AND ("+
				"minworkex > ? OR "+
				"maxworkex < ?)"+" AND "+
				"( joblocation LIKE ? OR "+
				"jobtitle LIKE ? OR "+
				"companyname LIKE ?)" ,
				new String[] {"0","1","2","3",String.format(Locale.ENGLISH,"%d",experience),String.format(Locale.ENGLISH,"%d",experience),likeStr,likeStr,likeStr}, null, null, strorderby);
				
		if(jobs.size()>0)
			jobs1.addAll(jobs);
		
		autogramJobDataSource.close();
		
		return jobs1;
	}
	
	/**
	 * Type-2 version of the experience split: jobs whose range contains the experience first, then
	 * those outside it, each sorted by minworkex and then Updated.
	 */
	public List<AutoGramJobDO> getAutogramInternshipJobsForExperiencefromDB(int experience){
		String strorderby = String.format(Locale.ENGLISH,"%s ASC, %s DESC","minworkex","Updated");
		List<AutoGramJobDO> jobs_out = new ArrayList<AutoGramJobDO>();
		List<AutoGramJobDO> jobs_in;
		initDataSources();
		autogramJobDataSource.open();
		jobs_in = autogramJobDataSource.getJobs("status=1 AND jobtype=?"+
					" AND "+
					"minworkex <= ?"+
					" AND "+
					"maxworkex >= ?" ,
					new String[] {"2",String.format(Locale.ENGLISH,"%d",experience),String.format(Locale.ENGLISH,"%d",experience)}, null, null, strorderby);
		if(jobs_in.size()>0)
			jobs_out.addAll(jobs_in);
		
		jobs_in = autogramJobDataSource.getJobs("status=1 AND jobtype=?"+" AND ("+
				"minworkex > ? OR "+
				"maxworkex < ?)" ,
				new String[] {"2",String.format(Locale.ENGLISH,"%d",experience),String.format(Locale.ENGLISH,"%d",experience)}, null, null, strorderby);
		
		if(jobs_in.size()>0)
			jobs_out.addAll(jobs_in);
				
		autogramJobDataSource.close();
		
		return jobs_out;
	}
	
	/**
	 * Adds the location, title and company text filter to both type-2 experience queries; an empty
	 * key returns the unfiltered split.
	 */
	public List<AutoGramJobDO> searchAutogramInternshipJobsForExperiencefromDB(int experience,String key){
		if(Utils.isStringNullOrEmpty(key)  == true){
			return getAutogramInternshipJobsForExperiencefromDB(experience);
		}
		
		String strorderby = String.format(Locale.ENGLISH,"%s ASC, %s DESC","minworkex","Updated");
		List<AutoGramJobDO> jobs_out = new ArrayList<AutoGramJobDO>();
		List<AutoGramJobDO> jobs_in;
		initDataSources();
		autogramJobDataSource.open();
		String likeStr = String.format(Locale.ENGLISH,"%%%s%%", key);
		jobs_in = autogramJobDataSource.getJobs("status=1 AND jobtype=?"+
					" AND "+
					"minworkex <= ?"+
					" AND "+
					"maxworkex >= ?"+" AND "+
					"( joblocation LIKE ? OR "+
					"jobtitle LIKE ? OR "+
					"companyname LIKE ?)" ,
					new String[] {"2",String.format(Locale.ENGLISH,"%d",experience),String.format(Locale.ENGLISH,"%d",experience),likeStr,likeStr,likeStr}, null, null, strorderby);
		if(jobs_in.size()>0)
			jobs_out.addAll(jobs_in);
		
		jobs_in = autogramJobDataSource.getJobs("status=1 AND jobtype=?"+" AND ("+
				"minworkex > ? OR "+
				"maxworkex < ?)"+" AND "+
				"( joblocation LIKE ? OR "+
				"jobtitle LIKE ? OR "+
				"companyname LIKE ?)" ,
				new String[] {"2",String.format(Locale.ENGLISH,"%d",experience),String.format(Locale.ENGLISH,"%d",experience),likeStr,likeStr,likeStr}, null, null, strorderby);		
		if(jobs_in.size()>0)
			jobs_out.addAll(jobs_in);
				
		autogramJobDataSource.close();
		
		return jobs_out;
	}
	
	/**
	 * The user's saved jobs of types 0 to 4, leaving out rows whose application_status is 5,
	 * newest Updated first; SQLite matches column names regardless of case, so userId finds the
	 * userid column.
	 */
	public List<CandidateMyJobDO> getCandidateMyJobsfromDB(String userId){
		List<CandidateMyJobDO> interviews=new ArrayList<CandidateMyJobDO>();
		initDataSources();
		
		candidateMyJobDataSource.open();
		interviews = candidateMyJobDataSource.getJobs("userId=? AND "+
													  "application_status<>? AND ("+
													  "jobtype=? OR "+
													  "jobtype=? OR "+
													  "jobtype=? OR "+
													  "jobtype=? OR "+
													  "jobtype=? )",
													  new String[] {userId,
																	String.format(Locale.ENGLISH,"%d",5),
																	"0",
																	"1",
																	"2",
																	"3",
																	"4"},
													  null, 
													  null, 
													  "Updated DESC");
		
    	candidateMyJobDataSource.close();
    	
		return interviews;
	}
	
	/**
	 * Active rows of type 5, newest Updated first.
	 */
	public List<AutoGramJobDO> getAutogramEventsfromDB(){
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		jobs = autogramJobDataSource.getJobs("status=1 AND "+
											"jobtype=?" ,
											new String[] {"5"}, null, null, "Updated DESC");
		
		autogramJobDataSource.close();
		
		return jobs;
	}
		
	/**
	 * The user's saved rows of type 5, again leaving out application_status 5.
	 */
	public List<CandidateMyJobDO> getCandidateMyEventsfromDB(String userId){
		List<CandidateMyJobDO> interviews=new ArrayList<CandidateMyJobDO>();
		initDataSources();
		
		candidateMyJobDataSource.open();
		interviews = candidateMyJobDataSource.getJobs("userId=? AND "+
													  "application_status<>? AND "+
													  "jobtype=?",
													  new String[] {userId,
																	String.format(Locale.ENGLISH,"%d",5),
																	"5"},
													  null, 
													  null, 
													  "Updated DESC");
		
    	candidateMyJobDataSource.close();
    	
		return interviews;
	}
	
	/**
	 * All rows of type 6 with no status filter, so inactive ones are included.
	 */
	public List<AutoGramJobDO> getAutogramMockJobsfromDB(){
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		jobs = autogramJobDataSource.getJobs("jobtype=?" ,
											new String[] {"6"}, 
											null, 
											null, 
											"Updated DESC");
		
		autogramJobDataSource.close();
		
		return jobs;
	}
	
	/**
	 * The user's saved rows of type 6; unlike the other saved-job queries, no application_status
	 * row is left out.
	 */
	public List<CandidateMyJobDO> getCandidateSubscribedMockCategoriesfromDB(String userId){
		List<CandidateMyJobDO> categories=new ArrayList<CandidateMyJobDO>();
		initDataSources();
		
		candidateMyJobDataSource.open();
		categories = candidateMyJobDataSource.getJobs("userId=? AND "+
													  "jobtype=?",
													  new String[] {userId,"6"},
													  null, 
													  null, 
													  "Updated DESC");
		
    	candidateMyJobDataSource.close();
    	
		return categories;
	}
	
	/**
	 * Runs the same query as getAutogramMockJobsfromDB and returns the same rows.
	 */
	public List<AutoGramJobDO> getAutogramMockCategoriesfromDB(){
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		jobs = autogramJobDataSource.getJobs("jobtype=?" ,
											new String[] {"6"}, 
											null, 
											null, 
											"Updated DESC");
		
		autogramJobDataSource.close();
		
		return jobs;
	}
	
	/**
	 * Text search over active type 0 to 3 jobs, ordered by Updated alone; an empty key returns
	 * getAutogramJobsfromDB.
	 */
	public List<AutoGramJobDO> searchAutogramJobsfromDB(String key){
		if(Utils.isStringNullOrEmpty(key) == true){
			return getAutogramJobsfromDB();
		}
		
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		
		String likeStr = String.format(Locale.ENGLISH,"%%%s%%", key);
		
		jobs = autogramJobDataSource.getJobs("status=1 AND "+						
											"(jobtype=? OR "+
											"jobtype=? OR "+
											"jobtype=? OR "+
											"jobtype=?)"+" AND "+
											"( joblocation LIKE ? OR "+
											"jobtitle LIKE ? OR "+
											"companyname LIKE ?)",
											new String[] {"0","1","2","3",likeStr,likeStr,likeStr}, 
											null, 
											null, 
											"Updated DESC");
		
		
		autogramJobDataSource.close();
		
		return jobs;
	}
	
	/**
	 * Text search over the user's saved jobs of types 0 to 4, still leaving out application_status
	 * 5; an empty key returns the unfiltered list.
	 */
	public List<CandidateMyJobDO> searchCandidateMyJobsfromDB(String userId,String key){
		if(Utils.isStringNullOrEmpty(key) == true){
			return getCandidateMyJobsfromDB(userId);
		}
		
		List<CandidateMyJobDO> jobs = new ArrayList<CandidateMyJobDO>();
		initDataSources();
		candidateMyJobDataSource.open();
		
		String applicationStatus = String.format(Locale.ENGLISH,"%d", 5);
		String likeStr = String.format(Locale.ENGLISH,"%%%s%%", key);
		
		jobs = candidateMyJobDataSource.getJobs("userId=? AND "+
													  "application_status<>? AND "+
													  "(jobtype=? OR "+
													  "jobtype=? OR "+
													  "jobtype=? OR "+
													  "jobtype=? OR "+
													  "jobtype=? )"+" AND "+
													  "( joblocation LIKE ? OR "+
													  "jobtitle LIKE ? OR "+
													  "companyname LIKE ?)",
													  new String[] {userId,applicationStatus,"0","1","2","3","4",likeStr,likeStr,likeStr}, 
													  null, 
													  null, 
													  "Updated DESC");
		
		
		candidateMyJobDataSource.close();
		return jobs;
	}
	
	/**
	 * Text search over active type-5 rows; an empty key returns the full list from
	 * getAutogramEventsfromDB.
	 */
	public List<AutoGramJobDO> searchAutogramEventsfromDB(String key){
		if(Utils.isStringNullOrEmpty(key) == true){
			return getAutogramEventsfromDB();
		}
		
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		String likeStr = String.format(Locale.ENGLISH,"%%%s%%", key);
		jobs = autogramJobDataSource.getJobs("status=1 AND "+
											"jobtype=?"+" AND "+
											"( joblocation LIKE ? OR "+
											"jobtitle LIKE ? OR "+
											"companyname LIKE ?)",
											new String[] {"5",likeStr,likeStr,likeStr}, 
											null, 
											null, 
											"Updated DESC");
		
		
		autogramJobDataSource.close();
		
		return jobs;
	}
	
	/**
	 * A non-empty key orders type-4 matches by Updated alone, whereas the empty-key fallback
	 * returns the list ordered by minworkex first.
	 */
	public List<AutoGramJobDO> searchAutogramCampusJobsfromDB(String key){
		if(Utils.isStringNullOrEmpty(key) == true){
			return getAutogramCampusPlacementJobsForFreshersfromDB();
		}
		
		List<AutoGramJobDO> jobs = new ArrayList<AutoGramJobDO>();
		initDataSources();
		autogramJobDataSource.open();
		String likeStr = String.format(Locale.ENGLISH,"%%%s%%", key);
		jobs = autogramJobDataSource.getJobs("status=1 AND "+
				"jobtype=?"+" AND "+
				"( joblocation LIKE ? OR "+
				"jobtitle LIKE ? OR "+
				"companyname LIKE ?)",
				new String[] {"4",likeStr,likeStr,likeStr}, 
				null, 
				null, 
				"Updated DESC");


		autogramJobDataSource.close();

		return jobs;
	}
	
	
	/**
	 * Returns only the ids of the user's saved jobs, of every type and status, newest Updated
	 * first.
	 */
	public List<String> getCandidateMyJobIDsfromDB(String userId){
		List<String> ids = new ArrayList<String>();
		initDataSources();
		candidateMyJobDataSource.open();
		
		ids = candidateMyJobDataSource.getJobIds("userId=?",new String[] {userId}, 
				null, 
				null, 
				"Updated DESC");
		
		candidateMyJobDataSource.close();
		return ids;		
	}
	
	
	/**
	 * Upserts autofill pairs by key under one open of the source; a null or empty list returns
	 * early, and entries without a key are skipped.
	 */
	public void updateAutoFillKeyValInDBFromServer(List<AutoFillKeyValDO> keyVals){
		if(keyVals == null || keyVals.size() <= 0 ){
			return;
		}
		
		initDataSources();
			
		autoFillKeyValDataSource.open();
		for(int i=0; i<keyVals.size(); i++){
			AutoFillKeyValDO kv = keyVals.get(i);
			if(kv == null){
				continue;
			}
			
			if(Utils.isStringNullOrEmpty(kv.Key) == true){
				continue;
			}
			
			String key = kv.Key;			
			
	    	List<AutoFillKeyValDO> kv1 = autoFillKeyValDataSource.getKeyVals("autofill=?",new String[] {key}, null, null, null);
	    	AutoFillKeyValDO kvFromDB;
	    	if(kv1.size() == 0){
	    		// A missing key gets a row first, so the update that writes its value has a row to
	    		// match.
	    		kvFromDB = autoFillKeyValDataSource.createKey(key);
	    		if(kvFromDB != null){
	    			Log.d("autogram", String.format(Locale.ENGLISH,"Created key %s ",kvFromDB.Key));
	    		}
	    	}
	    	else
	    		kvFromDB = kv1.get(0);
	    	
	    	if(kvFromDB != null && updateAutoFillKeyVal(kv) > 0){
    			Log.d("autogram", String.format(Locale.ENGLISH,"Updated key %s",kv.Key));
    		}
		}
    	
		autoFillKeyValDataSource.close();
			
	}
	
	/**
	 * Returns the stored pair for the key, or null for an empty key or when no row matches.
	 */
	public AutoFillKeyValDO getAutoFillKeyValfromDB(String key){
		AutoFillKeyValDO keyVal = null;
		
		if(Utils.isStringNullOrEmpty(key) == true){
			return null;
		}
		
		initDataSources();
		autoFillKeyValDataSource.open();
		List<AutoFillKeyValDO> keyVals = autoFillKeyValDataSource.getKeyVals("autofill=?" ,new String[] {key}, null, null, null);
		
		if(keyVals.size() > 0)
			keyVal = keyVals.get(0);
		
		autoFillKeyValDataSource.close();
		
		return keyVal;
	}
	
	
}
