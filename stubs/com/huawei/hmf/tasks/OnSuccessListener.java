package com.huawei.hmf.tasks;

/** Stand-in for the HMS SDK's success listener of a task. */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
