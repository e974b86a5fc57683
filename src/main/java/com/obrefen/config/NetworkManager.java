package com.obrefen.config;

public class NetworkManager {
}
