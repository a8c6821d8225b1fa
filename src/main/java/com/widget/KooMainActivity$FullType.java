package com.widget;

public enum KooMainActivity$FullType {
	nofull, videofull, whitefull
}
