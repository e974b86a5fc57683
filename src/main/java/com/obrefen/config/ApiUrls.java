package com.obrefen.config;

public class ApiUrls {
}
