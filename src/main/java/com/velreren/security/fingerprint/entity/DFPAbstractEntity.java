package com.velreren.security.fingerprint.entity;

/** What the fingerprint server answers: a fingerprint (FingerPrintData) or an error (DFPErrorData). */
public abstract class DFPAbstractEntity {
}
