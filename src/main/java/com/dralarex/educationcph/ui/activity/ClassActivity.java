/*
 * Stacks two ClassFragment tabs in one container: both are added at start with the elective one
 * hidden, and a tap swaps which one is shown. The current field tracks the visible tab, and
 * getTrainingURL forwards course taps to it.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralarex.educationcph.ui.fragment.ClassFragment;
import com.myron.educationcph.R;

/**
 * The courses of one class ("gradeId"): required and elective tabs, each a {@link ClassFragment}.
 */
public class ClassActivity extends BaseActivity {

	private TextView tv_bixiu, tv_xuanxiu;
	private ClassFragment mustFragment, mayFragment, current;
	private int gradeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.class_course, -1);
		tv_bixiu = (TextView) findViewById(R.id.tv_bixiu);
		tv_xuanxiu = (TextView) findViewById(R.id.tv_xuanxiu);
		tv_bixiu.setOnClickListener(this);
		tv_xuanxiu.setOnClickListener(this);
	}

	@Override
	void initData() {
		// The id arrives as a long extra and is narrowed to int; a missing extra yields 0.
		gradeId = (int) getIntent().getLongExtra("gradeId", 0);
		mustFragment = ClassFragment.getInstance("bixiu", gradeId);
		mayFragment = ClassFragment.getInstance("xuanxiu", gradeId);
		// Both fragments are added once and afterwards only hidden or shown, so switching tabs
		// does not recreate either one.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mustFragment)
				.add(R.id.fl_content, mayFragment).hide(mayFragment).commit();
		current = mustFragment;
		// The disabled tab is the one on screen, so it cannot be tapped again.
		tv_bixiu.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_bixiu || id == R.id.tv_xuanxiu) {
			ClassFragment next = id == R.id.tv_bixiu ? mustFragment : mayFragment;
			getSupportFragmentManager().beginTransaction().hide(current).show(next).commit();
			current = next;
			// Exactly one tab stays enabled: tapping bixiu disables it and enables xuanxiu, and
			// tapping xuanxiu does the reverse.
			tv_bixiu.setEnabled(id != R.id.tv_bixiu);
			tv_xuanxiu.setEnabled(id == R.id.tv_bixiu);
		}
	}

	/** A course row was tapped: the tab showing it opens the course. */
	public void getTrainingURL(long courseId, String courseName, int courseStatus) {
		current.getTrainingURL(courseId, courseName, courseStatus);
	}
}
