package com.obrefen.util;

public class ApiParams {
}
