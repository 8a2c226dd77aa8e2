package com.obdario.common.model

/**
 * EventBus event: the user finished creating the profile.
 */
class CreateUserEvent
