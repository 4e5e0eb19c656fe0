package com.edu.todo.ielts.business.target

/**
 * EventBus event posted once the user's target answers are saved on the server.
 */
class UpdateTargetMessage
