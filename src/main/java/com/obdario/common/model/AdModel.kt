package com.obdario.common.model

/**
 * An ad slot handed to the ad provider. The provider reads none of its fields.
 */
class AdModel
