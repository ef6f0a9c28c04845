/*
 * Stand-in for the IDE's ModalityStateEx, which ModalityState's static initializer loads by name.
 * The IDE stand-in has no modal states, so none dominates another.
 */
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ModalityState;

public class ModalityStateEx extends ModalityState
{
	/**
	 * Always false, unlike the IDE's.
	 */
	public boolean dominates(ModalityState anotherState)
	{
		return false;
	}
}
