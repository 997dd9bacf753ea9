package com.fmt.github.base.viewmodel

/** The request states a BaseViewModel posts to its screen. */
sealed class StateActionEvent

object LoadState : StateActionEvent()

object SuccessState : StateActionEvent()

class ErrorState(val message: String?) : StateActionEvent()
