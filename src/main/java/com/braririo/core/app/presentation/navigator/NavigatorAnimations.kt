/*
 * Gives subclasses protected helpers that launch activities from a Context, an Activity or a
 * fragment. Each animated path tags the Intent with a CoreActivityTransitions value through
 * setIntentAnimation before starting it. The shorter overloads fill in MODAL, and the Brother
 * variants fill in BROTHER. The result-returning variants pass requestCode straight to
 * startActivityForResult.
 */
package com.braririo.core.app.presentation.navigator

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AndroidRuntimeException
import com.braririo.core.app.presentation.BaseActivity
import com.braririo.core.app.presentation.BaseFragment
import com.braririo.core.app.presentation.CoreActivityTransitions
import com.braririo.core.app.presentation.fragments.CoreBaseFragment

abstract class NavigatorAnimations {

	@JvmOverloads
	protected fun startActivityWithoutAnimation(
		context: Context,
		callingIntent: Intent,
		transitions: CoreActivityTransitions = CoreActivityTransitions.MODAL
	) {
		context.startActivity(callingIntent)
	}

	@JvmOverloads
	protected fun startActivityWithAnimation(
		context: Context?,
		callingIntent: Intent,
		transitions: CoreActivityTransitions = CoreActivityTransitions.MODAL
	) {

		// The Intent is tagged even when context is null; in that case both start calls are
		// skipped and nothing is launched.
		setIntentAnimation(callingIntent, transitions)

		// Android throws AndroidRuntimeException when a non-Activity context starts an activity
		// without FLAG_ACTIVITY_NEW_TASK. In that case the flag is added and the start is retried
		// once, and a second failure propagates.
		try {
			context?.startActivity(callingIntent)

		} catch (e: AndroidRuntimeException) {

			callingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context?.startActivity(callingIntent)

		}

	}

	protected fun startActivityWithAnimationFromFragment(
		fragment: CoreBaseFragment,
		callingIntent: Intent
	) {
		startActivityWithAnimation(fragment.context, callingIntent, CoreActivityTransitions.MODAL)
	}

	/**
	 * Unlike the CoreBaseFragment overload, this one starts the activity through the fragment
	 * itself and has no new-task retry.
	 */
	protected fun startActivityWithAnimationFromFragment(
		fragment: BaseFragment,
		callingIntent: Intent,
		transitions: CoreActivityTransitions
	) {
		setIntentAnimation(callingIntent, transitions)
		fragment.startActivity(callingIntent)
	}

	protected fun startActivityForResultWithAnimationFromActivity(
		activity: BaseActivity,
		callingIntent: Intent,
		requestCode: Int
	) {
		startActivityForResultWithAnimationFromActivity(
			activity,
			callingIntent,
			CoreActivityTransitions.MODAL,
			requestCode
		)
	}

	protected fun startActivityForResultWithBrotherAnimationFromActivity(
		activity: Activity,
		callingIntent: Intent,
		requestCode: Int
	) {
		setIntentAnimation(callingIntent, CoreActivityTransitions.BROTHER)
		activity.startActivityForResult(callingIntent, requestCode)
	}

	protected fun startActivityForResultWithBrotherAnimationFromFragment(
		fragment: CoreBaseFragment,
		callingIntent: Intent,
		requestCode: Int
	) {
		setIntentAnimation(callingIntent, CoreActivityTransitions.BROTHER)
		fragment.startActivityForResult(callingIntent, requestCode)
	}

	protected fun startActivityForResultWithAnimationFromActivity(
		activity: Activity,
		callingIntent: Intent,
		transitions: CoreActivityTransitions,
		requestCode: Int
	) {
		setIntentAnimation(callingIntent, transitions)
		activity.startActivityForResult(callingIntent, requestCode)
	}

	protected fun startActivityForResultWithAnimationFromFragment(
		fragment: CoreBaseFragment,
		callingIntent: Intent,
		requestCode: Int
	) {
		startActivityForResultWithAnimationFromFragment(
			fragment,
			callingIntent,
			CoreActivityTransitions.MODAL,
			requestCode
		)
	}

	private fun startActivityForResultWithAnimationFromFragment(
		fragment: CoreBaseFragment,
		callingIntent: Intent,
		transitions: CoreActivityTransitions,
		requestCode: Int
	) {
		setIntentAnimation(callingIntent, transitions)
		fragment.startActivityForResult(callingIntent, requestCode)
	}

	/**
	 * Changes the caller's Intent in place. The enum is stored as a Serializable extra, and a
	 * later call on the same Intent overwrites the earlier transition.
	 */
	private fun setIntentAnimation(intent: Intent, transitions: CoreActivityTransitions) {
		intent.putExtra("KEY_TRANSITION", transitions)
	}

}
