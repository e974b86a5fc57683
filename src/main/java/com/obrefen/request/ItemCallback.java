package com.obrefen.request;

public interface ItemCallback {

    void onSelected(int position);

    void onRemoved(int position);
}
