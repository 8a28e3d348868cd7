package com.lordeza.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordeza.app.JSONUtil;
import com.lordeza.app.NetworkUtil;
import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.adaptor.EmployerOpeningTemplatesViewAdapter;
import com.lordeza.app.base.AutoGramApp;
import com.lordeza.app.database.DBUtils;
import com.lordeza.app.database.dataobject.EmployerOpeningDO;
import com.lordeza.app.database.dataobject.OpeningTemplateDO;
import com.lordeza.app.interfaces.NetworkAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link EmpOpeningTemplatesViewFragment.OnEmployerTemplateViewFragmentListener} interface
 * to handle interaction events.
 * Use the {@link EmpOpeningTemplatesViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EmpOpeningTemplatesViewFragment extends BasicFragment {
	private RecyclerView recyclerView;

	private RecyclerView.LayoutManager layoutManager;

	private RecyclerView.Adapter adapter;

	private String openingId;

	private String openingRounds;

	private View loadingPanel;

	private EmployerOpeningDO employerOpening;

	List<OpeningTemplateDO> templates;

	private OnEmployerTemplateViewFragmentListener listener;

	public EmpOpeningTemplatesViewFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param openingId     openingId for which details needs to be shown
	 * @param openingRounds openings rounds
	 * @return A new instance of fragment EmpOpeningTemplatesViewFragment.
	 */
	public static EmpOpeningTemplatesViewFragment newInstance(String openingId, String openingRounds) {
		EmpOpeningTemplatesViewFragment fragment = new EmpOpeningTemplatesViewFragment();
		Bundle args = new Bundle();
		// The keys must match onCreate. Without arguments, openingId and openingRounds are null.
		args.putString("openingId", openingId);
		args.putString("openingRounds", openingRounds);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			openingId = getArguments().getString("openingId");
			openingRounds = getArguments().getString("openingRounds");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		mView = inflater.inflate(R.layout.fragment_emp_opening_templates_view, container, false);
		return mView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnEmployerTemplateViewFragmentListener) {
			listener = (OnEmployerTemplateViewFragmentListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnEmployerTemplateViewFragmentListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// This runs after onActivityCreated. The database load is shown first, and the server
		// result started there overwrites it when it arrives.
		loadTemplates(false);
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


		recyclerView = (RecyclerView) mView.findViewById(R.id.template_recycler_view);

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);

		loadingPanel = mView.findViewById(R.id.loadingPanel);
		loadingPanel.setVisibility(View.GONE);

		// The list and adapter must exist before onResume, which calls loadTemplates(false) and
		// writes to them.
		templates = new ArrayList<>();

		adapter = new EmployerOpeningTemplatesViewAdapter(templates);
		recyclerView.setAdapter(adapter);

		((EmployerOpeningTemplatesViewAdapter) adapter).setOnItemClickListener(new EmployerOpeningTemplatesViewAdapter.TemplateClickListener() {
			@Override
			public void onTemplateClick(int position, View v) {
				// This guards against a position past the end after the list was refilled.
				if (templates != null && templates.size() > position) {
					// User selected a Template. get the current templates item
					OpeningTemplateDO otdo = templates.get(position);

					if (listener != null && otdo != null) {
						// openingId is passed as the listener's third argument.
						listener.onTemplateView(otdo.templateId, otdo.title, openingId);
					}

				}
			}
		});

		loadTemplates(true);
	}


	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnEmployerTemplateViewFragmentListener {
		void onTemplateView(String templateId, String title, String executionId);
	}


	private void loadTemplates(boolean getFromServer) {

		// Get latest templates from server, or from DB
		if (getFromServer) {
			loadingPanel.setVisibility(View.VISIBLE);

			NetworkAction callback = new NetworkAction() {
				@Override
				public void onSuccess(Map result, Context context) {
					loadingPanel.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(JSONObject jsonObject, Context context) {
					try {
						// Update opening templates to Database
						DBUtils.getInstance().updateEmployerOpeningTemplatesInDBFromServer(jsonObject.toString(), openingId);

						List<OpeningTemplateDO> templatesList = JSONUtil.jsonToOpeningTemplates(jsonObject, openingRounds);

						// An empty parse result keeps the templates already shown.
						if (templatesList.size() > 0) {
							templates.clear();
							templates.addAll(templatesList);

							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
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
			NetworkUtil.getOpeningTemplates(Utils.getLoginToken(AutoGramApp.getContext()), openingId, callback, AutoGramApp.getContext());
		} else {
			// Fetch details from DB
			employerOpening = DBUtils.getInstance().getEmployerOpeningfromDB(openingId);
			String openingsJsonString = employerOpening.templates;
			try {
				// A null or empty stored string leaves the list unchanged. Malformed JSON is
				// ignored below with the same effect.
				if (!Utils.isStringNullOrEmpty(openingsJsonString)) {
					List<OpeningTemplateDO> templatesList = JSONUtil.jsonToOpeningTemplates(new JSONObject(openingsJsonString), openingRounds);

					if (templatesList.size() > 0) {
						templates.clear();
						templates.addAll(templatesList);

						adapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
			}
		}
	}

}
