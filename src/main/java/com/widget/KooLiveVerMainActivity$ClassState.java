package com.widget;

enum KooLiveVerMainActivity$ClassState
{
  NOLIVING,
  NOTEACHER,
  MUSIC,
  AUDIO,
  AVIDEO,
  TEACHERIN
}
