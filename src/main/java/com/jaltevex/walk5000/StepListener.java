package com.jaltevex.walk5000;

/**
 * The interface that defines how a class receives step events.
 * 
 */
public interface StepListener {
	/**
	 * Implementations receive step events through these two callbacks, which take no arguments.
	 */
	public void onStep();
	public void passValue();
}
