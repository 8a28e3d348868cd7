/*
 * Shows one candidate project view, chosen by extras from the launching intent, and forwards the
 * fragment's add and update requests to DataUpdateActivity. onCreate checks the extras, colors the
 * action bar by user type and, on a fresh start, calls onCandidateProjectView to add a
 * CandidateProjectFragment built from the stored values. The project fields are filled only in
 * onCreate and read later by onCandidateProjectView. onPostResume runs and clears any pending
 * mOnReplaceFragmentTask, and Back either pops a back-stack entry or finishes.
 */
package com.lordeza.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.fragment.CandidateProjectFragment;

public class CandidateProjectActivity    extends BasicActivity
                 implements CandidateProjectFragment.OnCandidateProjectFragmentInteractionListener
{
    private String projectType;
    private String projectParentId;
    private String projectViewType;
    private String userType;
    private String candidateProject;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // typeProject, projectParent and typeProjectView are required, and projectOfCandidate is
        // optional. finish() only schedules the close, so each one is followed by a return.
        Bundle extras = getIntent().getExtras();
        // Without extras none of the values can be read; super.onCreate is still called first,
        // because Android throws if an activity's onCreate skips it.
        if (extras == null)
        {
            super.onCreate(savedInstanceState);
            finish ();
            return;
        }
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_candidate_project);

        contentView = findViewById(R.id.content_main);

        // This layout names its toolbar supportLibToolbar, found by hand here rather than through
        // view binding.
        Toolbar toolbar = (Toolbar) findViewById(R.id.supportLibToolbar);
        setSupportActionBar(toolbar);

        // The comparison ignores case, so "Candi" or "EMPLOYER" also match; any other value leaves
        // the bar's default color.
        this.userType = Utils.getUserType(this.getApplicationContext());
        if (this.userType.compareToIgnoreCase("candi") == 0)
        {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarCandidate)));
        }
        else if (this.userType.compareToIgnoreCase("employer") == 0)
        {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbarEmployer)));
        }

        this.projectType = extras.getString("typeProject");
        if (this.projectType == null)
        {
            finish();
            return;
        }

        this.projectParentId = extras.getString("projectParent");
        if (this.projectParentId == null)
        {
            finish();
            return;
        }

        this.projectViewType = extras.getString("typeProjectView");
        if (this.projectViewType == null)
        {
            finish();
            return;
        }

        // May be missing; onCandidateProjectView treats null and empty alike.
        this.candidateProject = extras.getString("projectOfCandidate");

        // On recreation the fragment manager restores the project fragment itself.
        if (savedInstanceState == null)
            onCandidateProjectView();
    }

  @Override
  protected void onResume()
  {
      super.onResume();
  }

  @Override
  protected void onPostResume()
  {
      super.onPostResume();
      // After onPostResume the activity state is no longer saved, so fragment transactions can be
      // committed; clearing the task afterward makes it run only once.
      if (mOnReplaceFragmentTask != null)
      {
          mOnReplaceFragmentTask.run();
          mOnReplaceFragmentTask = null;
      }
  }

  @Override
  protected void onStop()
  {
      super.onStop();
  }

  @Override
  protected void onDestroy()
  {
      super.onDestroy();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
      super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
      super.onSaveInstanceState(outState);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
      switch (item.getItemId())
      {
          case android.R.id.home:
              onBackPressed();
              return true;
      }
      return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed()
  {
      // The count comes from getFragmentManager; with 3 entries one is popped leaving 2, while
      // with 0 or 1 the activity finishes.
      int count = getFragmentManager().getBackStackEntryCount();
      if(count >= 2)
      {
          getFragmentManager().popBackStack();
      }
      else
      {
          finish();
      }
  }

    public void onCandidateProjectView()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // A null or empty candidateProject passes null as the fourth argument; the literal tag
        // equals the fragment class's simple name.
        transaction.add(R.id.content_main,
                Utils.isStringNullOrEmpty(this.candidateProject)?
                CandidateProjectFragment.newInstance(this.projectType, this.projectParentId, this.projectViewType, null) :
                CandidateProjectFragment.newInstance(this.projectType, this.projectParentId, this.projectViewType, this.candidateProject),
                "CandidateProjectFragment");
        transaction.commit();
    }

    @Override
    public void onAddNewCandidateProject(String parentId, String projectType)
    {
        // Add carries the parent ID and project type, and update below also sends the project
        // under "CandidateProject".
        Intent i = new Intent(this, DataUpdateActivity.class);
        i.putExtra("editKey", "CandidateAddProject");
        i.putExtra("CandidateProjectParentId", parentId);
        i.putExtra("CandidateProjectType", projectType);
        startActivity(i);
    }

    @Override
    public void onUpdateCandidateProject(String parentId, String projectType, String candidateProject)
    {
        Intent i = new Intent(this, DataUpdateActivity.class);
        i.putExtra("editKey", "CandidateUpdateProject");
        i.putExtra("CandidateProjectParentId", parentId);
        i.putExtra("CandidateProjectType", projectType);
        i.putExtra("CandidateProject", candidateProject);
        startActivity(i);
    }

    /**
     * Set in onCreate to the content_main container that receives the fragment.
     */
    private View contentView;
}
