// Stands in for the Honor wearable SDK's success listener (not on Maven Central); only the member
// TaskImpl calls.
package com.hihonor.mcs.fitness.wear.task;

/** Hears a task's result. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
