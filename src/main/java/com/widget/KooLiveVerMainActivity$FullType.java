package com.widget;

public enum KooLiveVerMainActivity$FullType
{
  nofull,
  videofull,
  whitefull
}
