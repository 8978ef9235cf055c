/*
 * Stand-in for the social share service's request type (com.umeng.socialize.controller.RequestType).
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
