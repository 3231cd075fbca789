/*
 * A one-shot holder for an asynchronous outcome. The fields are guarded by stateLock and are set
 * once by setResult or setException. The setter marks the task complete, wakes threads waiting on
 * stateLock, and schedules the queued listeners on the TaskExecutors executor. A listener added
 * before completion is queued, while one added afterwards is dispatched directly, but only if its
 * kind matches the outcome.
 */
package com.hihonor.mcs.fitness.wear.task;

import java.util.ArrayList;
import java.util.List;

/**
 * TaskImpl
 *
 * @param <TResult> Represents the result of this task.
 */
public final class TaskImpl<TResult> extends Task<TResult> {
    /**
     * Guards completed, result, exception and both listener lists; the setters call notifyAll on
     * it, so any thread waiting on this monitor wakes once the outcome is stored.
     */
    public final Object stateLock = new Object();

    /**
     * Serializes callbacks for listeners added after completion, so two such callbacks never run
     * at the same time.
     */
    public final Object callbackLock = new Object();

    /**
     * Holds success listeners registered before completion; it is emptied once
     * notifySuccessListeners has scheduled them.
     */
    public final List<OnSuccessListener> successListeners = new ArrayList<>();

    public final List<OnFailureListener> failureListeners = new ArrayList<>();

    /**
     * Only ever set to true, so whichever of setResult or setException runs first wins and later
     * calls are ignored.
     */
    public boolean completed;

    public TResult result;

    public Exception exception;

    /**
     * AddOnFailureListener
     *
     * @param listener listener
     * @return Task<TResult>
     */
    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (stateLock) {
            // Checking and adding under the setters' lock means a listener is either queued and
            // later scheduled by the setter, or it sees completed and is handled below.
            if (!completed) {
                failureListeners.add(listener);
                return this;
            }
        }
        // A listener whose kind does not match the outcome is dropped without being stored, for
        // example a failure listener added to a task that succeeded.
        if (completed && !isSuccess()) {
            TaskExecutors.getExecutor().execute(() -> notifyFailureListener(listener));
        }
        return this;
    }

    /**
     * AddOnSuccessListener
     *
     * @param listener listener
     * @return Task<TResult>
     */
    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener listener) {
        synchronized (stateLock) {
            if (!completed) {
                successListeners.add(listener);
                return this;
            }
        }
        if (completed && isSuccess()) {
            TaskExecutors.getExecutor().execute(() -> notifySuccessListener(listener));
        }
        return this;
    }

    private void notifySuccessListenerLocked(OnSuccessListener listener) {
        synchronized (stateLock) {
            listener.onSuccess(result);
        }
    }

    private void notifySuccessListener(OnSuccessListener listener) {
        synchronized (callbackLock) {
            if (listener != null) {
                listener.onSuccess(result);
            }
        }
    }

    public final void notifySuccessListeners() {
        for (OnSuccessListener listener : successListeners) {
            try {
                // isSuccess takes stateLock again, which works because Java monitors are reentrant
                // when this runs inside setResult.
                if (isSuccess() && listener != null) {
                    // The callback runs later on the executor and takes stateLock itself, so it
                    // waits until the setter has left its synchronized block.
                    TaskExecutors.getExecutor().execute(() -> notifySuccessListenerLocked(listener));
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Clearing after scheduling gives each queued listener at most one callback.
        successListeners.clear();
    }

    /**
     * GetException
     *
     * @return Exception
     */
    @Override
    public Exception getException() {
        synchronized (stateLock) {
            return exception;
        }
    }

    /**
     * GetResult
     *
     * @return TResult
     */
    @Override
    public TResult getResult() {
        synchronized (stateLock) {
            if (exception != null) {
                // A failed task wraps its exception rather than returning a result, so callers
                // check isSuccess or getException first.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    /**
     * IsComplete
     *
     * @return boolean
     */
    @Override
    public boolean isComplete() {
        synchronized (stateLock) {
            return completed;
        }
    }

    /**
     * IsSuccess
     *
     * @return boolean
     */
    @Override
    public boolean isSuccess() {
        synchronized (stateLock) {
            // Completion with a null result still counts as success, because only a stored
            // exception marks failure.
            return completed && exception == null;
        }
    }

    /**
     * SetException
     *
     * @param exception exception
     */
    @Override
    public void setException(Exception exception) {
        synchronized (stateLock) {
            if (!completed) {
                completed = true;
                this.exception = exception;
                stateLock.notifyAll();
                notifyFailureListeners();
            }
        }
    }

    /**
     * SetResult
     *
     * @param result result
     */
    @Override
    public void setResult(TResult result) {
        synchronized (stateLock) {
            if (!completed) {
                completed = true;
                this.result = result;
                stateLock.notifyAll();
                notifySuccessListeners();
            }
        }
    }

    private void notifyFailureListener(OnFailureListener failureListener) {
        synchronized (callbackLock) {
            if (failureListener != null) {
                failureListener.onFailure(exception);
            }
        }
    }

    public final void notifyFailureListeners() {
        for (OnFailureListener listener : failureListeners) {
            try {
                if (!isSuccess() && listener != null) {
                    TaskExecutors.getExecutor().execute(() -> notifyFailureListenerLocked(listener));
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Cleared for the same reason as the success list, so a queued failure listener is
        // scheduled only once.
        failureListeners.clear();
    }

    private void notifyFailureListenerLocked(OnFailureListener failureListener) {
        synchronized (stateLock) {
            failureListener.onFailure(exception);
        }
    }
}
