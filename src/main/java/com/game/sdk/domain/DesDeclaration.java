package com.game.sdk.domain;

/** The type of the SDK's cipher helper; nothing in this app calls one. */
public interface DesDeclaration {
}
