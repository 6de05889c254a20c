package com.ralvavan.dp.reader.model.actions;

/** An action a bar or an element asks the reader to perform. */
public class AveActionDescription
{
}
