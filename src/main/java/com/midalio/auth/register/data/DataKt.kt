package com.midalio.auth.register.data

/**
 * Gender choices in display order; SignUpViewModel sends the chosen one in lower case.
 */
val listOfGender = listOf("Male", "Female")
