package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.EmpOpeningApplicantViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.OpeningApplicationDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link Fragment} subclass.
 * Activities that create an instance of this fragment must
 * implement the {@link EmpOpeningApplicantFragment.OnOpeningApplicationFragmentListener} interface
 * to handle interaction events.
 * Use the {@link EmpOpeningApplicantFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EmpOpeningApplicantFragment extends BasicFragment {
	private RecyclerView recyclerView;

	private RecyclerView.LayoutManager layoutManager;

	private RecyclerView.Adapter adapter;

	List<OpeningApplicationDO> applications;

	List<OpeningApplicationDO> pendingApplications;

	private View loadingPanel;

	private Button screenCandidatesButton;

	private int applicationStatus;

	private String openingId;

	private OnOpeningApplicationFragmentListener listener;


	// Required empty public constructor
	public EmpOpeningApplicantFragment() {
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param applicationStatus applicationStatus of applications to show
	 * @param openingId openingId for which Applicants are to be fetched
	 * @return A new instance of fragment EmpOpeningApplicantFragment.
	 */
	public static EmpOpeningApplicantFragment newInstance(int applicationStatus, String openingId) {
		EmpOpeningApplicantFragment fragment = new EmpOpeningApplicantFragment();
		Bundle args = new Bundle();
		// These keys must match those read in onCreate. Without arguments, applicationStatus stays
		// 0 and openingId stays null.
		args.putInt("applicationStatus", applicationStatus);
		args.putString("openingId", openingId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			applicationStatus = getArguments().getInt("applicationStatus");
			openingId = getArguments().getString("openingId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_emp_opening_applicant, container, false);
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshFragmentScreen(false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The button must be looked up before refreshPendingApplications runs below, because that
		// method sets its visibility.
		screenCandidatesButton = (Button) mView.findViewById(R.id.screenCandi);
		screenCandidatesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button always screens the first pending application. Pending entries keep
				// their order from applications.
				if (pendingApplications != null && pendingApplications.size() > 0) {
					OpeningApplicationDO oado = pendingApplications.get(0);
					openCandidateDetails(oado, true);
				}
			}
		});

		recyclerView = (RecyclerView) mView.findViewById(R.id.application_recycler_view);

		loadingPanel = mView.findViewById(R.id.loadingPanel);
		loadingPanel.setVisibility(View.GONE);

		// use a linear layout manager
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

		// get applications from DB for given openingId
		applications = DBUtils.getInstance().getOpeningApplicationsfromDB(openingId);
		refreshPendingApplications();

		// The adapter gets the same list instance that later refreshes clear and refill in place.
		// It is never reassigned, so notifyDataSetChanged works on the list the adapter was built
		// with.
		adapter = new EmpOpeningApplicantViewAdapter(applications, getActivity());
		recyclerView.setAdapter(adapter);

		((EmpOpeningApplicantViewAdapter) adapter).setOnItemClickListener(new EmpOpeningApplicantViewAdapter.ApplicationClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				// This guards against a position that is no longer valid after the list has been
				// refilled by a refresh.
				if (applications != null && applications.size() > position) {
					// User selected an application. get the current application item
					OpeningApplicationDO oado = applications.get(position);
					openCandidateDetails(oado, false);
				}
			}
		});

		// This fetches from the server once the views exist. onResume, which runs after this,
		// reloads from the database right away, and the server result replaces the list when it
		// arrives.
		refreshFragmentScreen(true);
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnOpeningApplicationFragmentListener) {
			listener = (OnOpeningApplicationFragmentListener) context;
		} else {
			// Hosts that don't implement the listener fail at attach time, not on the first click.
			throw new RuntimeException(context.toString()
					+ " must implement OnOpeningApplicationFragmentListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * showLoading true fetches from the server and then rereads the database. False only rereads
	 * the database. Both need applications, adapter and the views set up in onActivityCreated.
	 */
	public void refreshFragmentScreen(boolean showLoading) {
		// get new applications from server and update to DB.
		if (showLoading) {
			loadingPanel.setVisibility(View.VISIBLE);

			NetworkAction callback = new NetworkAction() {
				@Override
				public void onSuccess(Map result, Context context) {
					loadingPanel.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(JSONObject jsonObject, Context context) {
					try {
						List<OpeningApplicationDO> openingsList = JSONUtil.jsonToOpeningApplications(jsonObject);

						// An empty server response leaves the current list and pending set
						// unchanged.
						if (openingsList.size() > 0) {
							// Update Database with fetched data
							DBUtils.getInstance().updateOpeningApplicationsInDBFromServer(openingsList);

							// fetch list of applications from db for the current opening
							List<OpeningApplicationDO> openingApplications = DBUtils.getInstance().getOpeningApplicationsfromDB(openingId);
							// The list is rebuilt from the database rather than from openingsList,
							// so it holds every stored application for openingId.
							applications.clear();
							// add all applications to list
							applications.addAll(openingApplications);

							refreshPendingApplications();

							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						// A parse failure keeps the old list. The panel below is still hidden.
						e.printStackTrace();
					}
					loadingPanel.setVisibility(View.GONE);
				}

				@Override
				public void onProgress(long progressValue, Context context) {
				}

				@Override
				public void onFailure(String reason, Context context) {
					loadingPanel.setVisibility(View.GONE);
				}
			};
			NetworkUtil.getApplicationsForOpening(Utils.getLoginToken(AutoGramApp.getContext()), openingId, "", callback, AutoGramApp.getContext());
		} else {
			// get applications from DB for given openingId
			List<OpeningApplicationDO> openingApplications = DBUtils.getInstance().getOpeningApplicationsfromDB(openingId);
			applications.clear();
			// add all applications to list
			applications.addAll(openingApplications);

			refreshPendingApplications();

			adapter.notifyDataSetChanged();
		}
	}

	private void openCandidateDetails(OpeningApplicationDO oado, boolean screen) {
		// With no network, this shows a toast and returns before any progress dialog is opened.
		if (!Utils.isNetworkAvailable(AutoGramApp.getContext())) {
			Utils.showToast(AutoGramApp.getContext(), R.string.noInternetText);
			return;
		}

		// Fetch user profile and send it to Details fragment

		showProgressBar(getString(R.string.loading_msg), 0);

		// Every callback path cancels the progress dialog. If the fragment was detached while the
		// request was running, listener is null and the result is dropped.
		NetworkAction callback = new NetworkAction() {
			@Override
			public void onSuccess(Map result, Context context) {
				cancleProgressDialog();
			}

			@Override
			public void onSuccess(JSONObject jsonObject, Context context) {
				// convert jsonObject to json String
				String candidateJson = jsonObject.toString();
				if (listener != null) {
					if (screen) {
						listener.onScreenCandidates(oado.applicationid, oado.userid, candidateJson);
					} else {
						listener.onViewCandidate(oado.applicationid, oado.userid, candidateJson);
					}

				}
				cancleProgressDialog();
			}

			@Override
			public void onProgress(long progressValue, Context context) {
			}

			@Override
			public void onFailure(String reason, Context context) {
				Utils.showToast(context, reason);
				cancleProgressDialog();
			}
		};
		// Candidate details are fetched by userid. applicationid is only passed through to the
		// listener.
		NetworkUtil.getApplicationCandidateDetails(Utils.getLoginToken(AutoGramApp.getContext()), oado.userid, callback, AutoGramApp.getContext());
	}

	private void refreshPendingApplications() {
		// Entries with application_status 0 count as pending. For example, statuses [1, 0, 2, 0]
		// give a pending list with the second and fourth entries in that order. counter always
		// equals the list size, so add(counter, ...) appends.
		if (pendingApplications == null) {
			pendingApplications = new ArrayList<>();
		} else {
			pendingApplications.clear();
		}

		if (applications != null && applications.size() > 0) {
			int counter = 0;
			for (OpeningApplicationDO oado : applications) {
				if (oado.application_status == 0) {
					pendingApplications.add(counter, oado);
					counter++;
				}
			}
		}

		if (pendingApplications.size() > 0) {
			screenCandidatesButton.setVisibility(View.VISIBLE);
		} else {
			screenCandidatesButton.setVisibility(View.GONE);
		}
	}


	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 *
	 */
	public interface OnOpeningApplicationFragmentListener {
		void onViewCandidate(String applicationId, String candidateId, String candidateJson);
		void onScreenCandidates(String applicationId, String candidateId, String candidateJson);
	}
}
