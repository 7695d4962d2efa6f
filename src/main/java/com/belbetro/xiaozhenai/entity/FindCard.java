/*
 * A distinct type that inherits UserInfo unchanged and declares nothing of its own.
 */
package com.belbetro.xiaozhenai.entity;

public class FindCard extends UserInfo {
}
