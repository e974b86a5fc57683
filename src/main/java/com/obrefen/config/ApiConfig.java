package com.obrefen.config;

public class ApiConfig {
}
