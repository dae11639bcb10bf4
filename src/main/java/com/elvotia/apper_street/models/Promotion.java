package com.elvotia.apper_street.models;

/**
 * Item of the legacy Order.Promotions; nothing reads its contents.
 */
public class Promotion {
}
