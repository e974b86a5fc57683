package com.obrefen.db;

public class DatabaseHelper {
}
