// Stands in for the Honor wearable SDK's failure listener (not on Maven Central); only the member
// TaskImpl calls.
package com.hihonor.mcs.fitness.wear.task;

/** Hears the exception a task failed with. */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
