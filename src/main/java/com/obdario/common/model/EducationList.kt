package com.obdario.common.model

/**
 * The server's list of education levels. No caller reads its fields yet.
 */
class EducationList
