package com.belsavik.telecom.mytone.model;

public class Country {
}
