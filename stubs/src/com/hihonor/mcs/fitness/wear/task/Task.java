// Stands in for the Honor wearable SDK's task type (com.hihonor.mcs.fitness.wear.task), which is
// not served by Maven Central and needs the vendor's wearable service. Only the members that the
// app's TaskImpl implements.
package com.hihonor.mcs.fitness.wear.task;

/**
 * The result of an asynchronous wearable call, completed once with a result or an exception.
 *
 * @param <TResult> the result type
 */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener listener);

    public abstract Exception getException();

    public abstract TResult getResult();

    public abstract boolean isComplete();

    public abstract boolean isSuccess();

    public abstract void setException(Exception exception);

    public abstract void setResult(TResult result);
}
