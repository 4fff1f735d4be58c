package com.drabelia;

public final class R {

	private R() { }

}
