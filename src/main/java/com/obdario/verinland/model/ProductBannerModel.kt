/*
 * Declares an empty model type with no fields, constructor logic or methods.
 */
package com.obdario.verinland.model

class ProductBannerModel
