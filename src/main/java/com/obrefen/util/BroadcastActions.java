package com.obrefen.util;

public class BroadcastActions {
}
