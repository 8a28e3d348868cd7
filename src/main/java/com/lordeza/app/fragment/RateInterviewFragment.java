/*
 * Shows a dialog of ten score buttons, tagged "1" to "10", for rating one question, and reports
 * the choice to the host activity through OnRateInterviewDialogListener. newInstance stores the
 * question id and any earlier score in the arguments, onCreate reads them, and onCreateDialog
 * builds the dialog, wires the score buttons and preselects the earlier score. selectButton and
 * resetSelection keep one button highlighted at a time with selectedScore equal to its tag, or
 * empty when none is chosen. The positive button sends a changed score as rate-now, an unchanged
 * score as rate-later, and shows a toast while no score is chosen; the negative button cancels and
 * reports rate-later.
 */
package com.lordeza.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordeza.app.R;
import com.lordeza.app.Utils;
import com.lordeza.app.base.AutoGramApp;

/**
 * A simple {@link DialogFragment} subclass. Activities that create an instance of this
 * fragment must implement the {@link OnRateInterviewDialogListener} interface
 * to handle interaction events. Use the {@link RateInterviewFragment#newInstance}
 * factory method to create an instance of this fragment.
 * 
 */
public class RateInterviewFragment extends DialogFragment
{
	// Fragment initialization parameters
	private static final String ARG_QUESTIONID = "questionId";
	private static final String ARG_CURRENTSCORE = "currentScore";
	/**
	 * selectedScore holds the tag of the highlighted button, or an empty string when none is;
	 * currentScore is the score passed in and may be null or empty.
	 */
	private String questionId, selectedScore = "",currentScore;

	private OnRateInterviewDialogListener listener;
	private View rootView;
	private Button buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix, buttonSeven, buttonEight,
			buttonNine, buttonTen;
	private Dialog dialog;
	/**
	 * Captured in onAttach because onCreateDialog, which the lifecycle runs after attach, builds
	 * the dialog and inflates its layout from this activity.
	 */
	private FragmentActivity activity;
	
	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param questionId
	 *            Id of the rated question.
	 * @param currentScore
	 *            Score already given, if any.
	 * @return A new instance of fragment RateInterviewFragment.
	 */
	public static RateInterviewFragment newInstance(String questionId,String currentScore)
	{
		RateInterviewFragment fragment = new RateInterviewFragment();
		Bundle args = new Bundle();
		args.putString(ARG_QUESTIONID, questionId);
		args.putString(ARG_CURRENTSCORE,currentScore);
		fragment.setArguments(args);
		return fragment;
	}

	public RateInterviewFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getArguments() != null)
		{
			questionId = getArguments().getString(ARG_QUESTIONID);
			currentScore = getArguments().getString(ARG_CURRENTSCORE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_rate_interview, container, false);
		// The superclass result is returned instead of rootView, so the dialog's content is the
		// view set on the builder in onCreateDialog.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// A host that does not implement the listener fails at attach time with a RuntimeException
		// rather than on the first click.
		if(context instanceof OnRateInterviewDialogListener)
		{
			listener = (OnRateInterviewDialogListener) context;
			activity=getActivity();
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnRateInterviewDialogListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared so no callback reaches the activity after detach; the click handlers check it
		// for null.
		listener = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Get the layout inflater
		LayoutInflater inflater = activity.getLayoutInflater();
		int negativeButtonText;
		 // With an earlier score the negative button offers keeping it, otherwise rating later;
		 // both labels lead to the same rate-later callback.
		 if(!Utils.isStringNullOrEmpty(currentScore))
		 negativeButtonText=R.string.action_rate_same;
		 else
			negativeButtonText=R.string.action_rate_later;
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View view = inflater.inflate(R.layout.dialog_rating, null);
		
		// Held in a final local so the show listener below can call this same handler after taking
		// over the positive button.
		final DialogInterface.OnClickListener positiveListener;
		builder.setView(view)
		// Add action buttons
		.setPositiveButton(R.string.action_rate_now, positiveListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// With a listener and a chosen score, a score that differs from currentScore
				// (ignoring case) cancels the dialog and is sent as rate-now, while the same score
				// is reported as rate-later; for example currentScore "7" with selectedScore "7"
				// gives rate-later, and with "8" gives rate-now carrying "8". With no chosen
				// score, or no listener, only a toast is shown.
				if(listener != null)
					if(!Utils.isStringNullOrEmpty(selectedScore)){
						if(!selectedScore.equalsIgnoreCase(currentScore))
						{
							getDialog().cancel();
							listener.onDialogRateNowClick(RateInterviewFragment.this, questionId, selectedScore);
						}
						else
							listener.onDialogRateLaterClick(RateInterviewFragment.this, questionId);
					}
					else
					{
						Utils.showToast(getActivity(), R.string.error_score_not_given);
					}
				else
				{
					Utils.showToast(getActivity(), R.string.error_score_not_given);
				}
			}
		}).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				getDialog().cancel();
				if(listener != null)
					listener.onDialogRateLaterClick(RateInterviewFragment.this, questionId);
			}
		});
		
		dialog = builder.create();
		// AlertDialog dismisses itself after a builder button listener runs, so the positive
		// button's click handler is replaced once the dialog is shown, when getButton can return
		// the button; the replacement runs the same handler and then chooses whether to dismiss.
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(final DialogInterface d)
			{
				((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Called with the dialog and BUTTON_POSITIVE, the same arguments the
						// builder would pass.
						positiveListener.onClick(d, DialogInterface.BUTTON_POSITIVE);
						// Stays open while no score is chosen, so one can still be picked.
						if(listener == null || !Utils.isStringNullOrEmpty(selectedScore))
							d.dismiss();
					}
				});
			}
		});

		// Each tag is the score string its button stands for; selectButton copies it into
		// selectedScore, so changing a tag changes the score sent to the listener.
		buttonOne = (Button) view.findViewById(R.id.btnOne);
		buttonOne.setTag("1");
		buttonOne.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectButton(buttonOne);
			}
		});

		buttonTwo = (Button) view.findViewById(R.id.btnTwo);
		buttonTwo.setTag("2");
		buttonTwo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectButton(buttonTwo);
			}
		});

		buttonThree = (Button) view.findViewById(R.id.btnThree);
		buttonThree.setTag("3");
		buttonThree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectButton(buttonThree);
			}
		});

		buttonFour = (Button) view.findViewById(R.id.btnFour);
		buttonFour.setTag("4");
		buttonFour.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectButton(buttonFour);
			}
		});

		buttonFive = (Button) view.findViewById(R.id.btnFive);
		buttonFive.setTag("5");
		buttonFive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectButton(buttonFive);
			}
		});

		buttonSix = (Button) view.findViewById(R.id.btnSix);
		buttonSix.setTag("6");
		buttonSix.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectButton(buttonSix);
			}
		});

		buttonSeven = (Button) view.findViewById(R.id.btnSeven);
		buttonSeven.setTag("7");
		buttonSeven.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectButton(buttonSeven);
			}
		});

		buttonEight = (Button) view.findViewById(R.id.btnEight);
		buttonEight.setTag("8");
		buttonEight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectButton(buttonEight);
			}
		});

		buttonNine = (Button) view.findViewById(R.id.btnNine);
		buttonNine.setTag("9");
		buttonNine.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectButton(buttonNine);
			}
		});

		buttonTen = (Button) view.findViewById(R.id.btnTen);
		buttonTen.setTag("10");
		buttonTen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectButton(buttonTen);
			}
		});
		// Highlights the button matching the earlier score, so selectedScore starts equal to
		// currentScore; for example "4" selects buttonFour, and pressing Rate Now without changing
		// it reports rate-later. A null or unmatched currentScore selects nothing and
		// selectedScore stays empty.
		if("1".equalsIgnoreCase(currentScore))
		{
			selectButton(buttonOne);
		}
		else if("2".equalsIgnoreCase(currentScore))
		{
			selectButton(buttonTwo);
		}
		else if("3".equalsIgnoreCase(currentScore))
		{
			selectButton(buttonThree);
		}
		else if("4".equalsIgnoreCase(currentScore))
		{
			selectButton(buttonFour);
		}
		else if("5".equalsIgnoreCase(currentScore))
		{
			selectButton(buttonFive);
		}
		else if("6".equalsIgnoreCase(currentScore))
		{
			selectButton(buttonSix);
		}
		else if("7".equalsIgnoreCase(currentScore))
		{
			selectButton(buttonSeven);
		}
		else if("8".equalsIgnoreCase(currentScore))
		{
			selectButton(buttonEight);
		}
		else if("9".equalsIgnoreCase(currentScore))
		{
			selectButton(buttonNine);
		}
		else if("10".equalsIgnoreCase(currentScore))
		{
			selectButton(buttonTen);
		}
		return dialog;
	}

	/**
	 * Gives every button the unselected look, black text on the add_button background, and empties
	 * selectedScore, so selectButton can highlight one button without tracking which was
	 * highlighted before.
	 */
	private void resetSelection()
	{
		selectedScore = "";
		buttonOne.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.Black));
		buttonTwo.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.Black));
		buttonThree.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.Black));
		buttonFour.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.Black));
		buttonFive.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.Black));
		buttonSix.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.Black));
		buttonSeven.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.Black));
		buttonEight.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.Black));
		buttonNine.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.Black));
		buttonTen.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.Black));
		// setBackground exists only from API 16, so older versions use setBackgroundDrawable with
		// the same drawable.
		if(android.os.Build.VERSION.SDK_INT < 16)
		{
			buttonOne.setBackgroundDrawable(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonTwo.setBackgroundDrawable(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonThree.setBackgroundDrawable(AutoGramApp.getContext().getResources()
					.getDrawable(R.drawable.add_button));
			buttonFour.setBackgroundDrawable(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonFive.setBackgroundDrawable(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonSix.setBackgroundDrawable(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonSeven.setBackgroundDrawable(AutoGramApp.getContext().getResources()
					.getDrawable(R.drawable.add_button));
			buttonEight.setBackgroundDrawable(AutoGramApp.getContext().getResources()
					.getDrawable(R.drawable.add_button));
			buttonNine.setBackgroundDrawable(AutoGramApp.getContext().getResources()
					.getDrawable(R.drawable.add_button));
			buttonTen.setBackgroundDrawable(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
		}
		else
		{
			buttonOne.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonTwo.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonThree.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonFour.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonFive.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonSix.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonSeven.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonEight.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonNine.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
			buttonTen.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.add_button));
		}
	}

	/**
	 * Resetting first leaves at most one button highlighted; the tag then becomes the score, so
	 * pressing buttonTen sets selectedScore to "10" before the button turns white on the
	 * selected_button background.
	 */
	private void selectButton(Button button)
	{
		resetSelection();
		selectedScore = button.getTag().toString();
		button.setTextColor(AutoGramApp.getContext().getResources().getColor(R.color.White));
		if(android.os.Build.VERSION.SDK_INT < 16)
		{
			button.setBackgroundDrawable(AutoGramApp.getContext().getResources()
					.getDrawable(R.drawable.selected_button));
		}
		else
		{
			button.setBackground(AutoGramApp.getContext().getResources().getDrawable(R.drawable.selected_button));
		}
	}

	/**
	 * Adds a press effect to a view: on touch down its background gets a fixed colour filter and
	 * is redrawn, and on touch up the filter is cleared. Returning false leaves the event
	 * unconsumed, so the view's own click handling still runs. The view needs a background, since
	 * getBackground is dereferenced.
	 */
	public static void buttonEffect(View button)
	{
		button.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
						v.invalidate();
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						v.getBackground().clearColorFilter();
						v.invalidate();
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity.
	 */
	public interface OnRateInterviewDialogListener
	{
		/**
		 * Rate-now carries the score string taken from the button tag; rate-later carries only the
		 * question id and covers both rating later and keeping an unchanged score.
		 */
		public void onDialogRateNowClick(DialogFragment dialog, String questionId, String score);

		public void onDialogRateLaterClick(DialogFragment dialog, String questionId);
	}

}
