// Replacement for the billing sample's Inventory: handed to the query listener, whose caller reads
// nothing from it.
package com.example.android.trivialdrivesample.util;

public class Inventory {
}
