/*
 * Reports the outcome, success or failure, for the item at a given position.
 */
package com.obrefen.request;

public interface ItemCallback {

    void onFinished(int position);

    void onFailed(int position);
}
