package com.selvario.models.auth.signup

/**
 * A subjective test's answer sheet (PDF bytes), uploaded as a multipart form.
 */
class SubjectiveTestUploadRequest(val testId: String, val bytes: ByteArray)
