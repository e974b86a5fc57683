package com.obrefen.data;

public class DataLoader {
}
